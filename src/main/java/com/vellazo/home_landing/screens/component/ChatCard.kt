/*
 * Renders one chat message as a bordered card with rounded corners, with the sender and time on a
 * header row above the message text. ChatCard shows the three strings as given and does no
 * formatting of its own. Its colors and font come from the design-system theme functions, and the
 * preview wraps it in LucraTheme.
 */
package com.vellazo.home_landing.screens.component

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.h6Font
import com.vellazo.core.designsystem.theme.onBackgroundColor

@Composable
fun ChatCard(sender: String, time: String, message: String, modifier: Modifier = Modifier) {

    // Clip and border use the same 8 dp shape, so the outline follows the clipped corners. The
    // caller's modifier is applied first, so any size or padding it sets sits outside the border.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .border(1.dp, onBackgroundColor(), RoundedCornerShape(8.dp)),
        colors = CardDefaults.cardColors(
            containerColor = backgroundColor()
        )
    ) {
        Column(
            modifier = Modifier
                .padding(12.dp)
        ) {
            // SpaceBetween pushes the sender to the left edge and the time to the right. Top
            // alignment keeps both aligned at the top if one of them wraps.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = sender,
                    color = onBackgroundColor(),
                    fontWeight = FontWeight.Bold,
                    style = h6Font()
                )
                Text(
                    text = time,
                    color = onBackgroundColor(),
                    fontWeight = FontWeight.Bold,
                    style = h6Font()
                )
            }
            // An 8 dp gap separates the header row from the message body.
            Spacer(modifier = Modifier.height(8.dp))
            // Unlike the header texts, this text is not bold. It sets no maxLines, so a long
            // message makes the card taller.
            Text(
                text = message,
                color = onBackgroundColor(),
                style = h6Font()
            )

        }
    }


}

@Preview
@Composable
private fun ChatCardPreview() {
    LucraTheme {
        // These are sample strings used only to render the preview.
        ChatCard(sender = "Sender", time = "09:53 AM", message = "hey heer llms cat ddoesn't loook ")
    }
}
