/*
 * Shows a fixed support-hours notice: a bordered card in the background color holds a header row
 * with an info icon and title, then one line with the hours. No parameters feed the text, so
 * changing the hours or wording means editing the string literals here. Colors and fonts come from
 * theme functions, which is why the preview wraps the notice in LucraTheme.
 */
package com.vellazo.home_landing.screens.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.vellazo.core.designsystem.theme.BodyMediumFont
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.home_landing.R

@Composable
fun SupportHoursDisclaimer(modifier: Modifier = Modifier) {
        // The caller's modifier comes first, then fillMaxWidth, clip and border. Clipping with the
        // same 8dp rounded shape as the border makes the content and the 1dp outline follow the
        // same corners.
        Card(
            modifier = modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .border(
                    1.dp,
                    onBackgroundColor(),
                    RoundedCornerShape(8.dp)
                ),

            colors = CardDefaults.cardColors(backgroundColor())
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp)
                ) {
                    // Centering vertically lines up the 16dp icon with the middle of the title
                    // text instead of pinning both to the top.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A null contentDescription leaves the icon out of accessibility
                        // announcements, so screen readers read only the title.
                        Image(
                            painter = painterResource(id = R.drawable.ic_info_blue),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            "Support hours",
                            style = BodyMediumFont(),
                            color = onBackgroundColor(),
                        )
                    }
                    // This 8dp gap separates the header row from the hours line, matching the 8dp
                    // column padding and the icon spacing.
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "Monday-Friday 9 a.m.-5 p.m. ET",
                        color = onBackgroundColor(),
                        style = BodyMediumFont()
                    )
                }
            }
}

@Preview
@Composable
private fun SupportHoursDisclaimerPreview() {
    LucraTheme {
        SupportHoursDisclaimer(
        )
    }
}
