/*
 * Renders a tappable card that summarizes one support request, with a column of three text lines
 * on the left and a trailing arrow icon on the right. The caller passes ready-made strings and a
 * tap callback. The composable keeps no state of its own, so each recomposition redraws it from
 * its parameters alone. A private preview renders it under LucraTheme with sample values.
 */
package com.vellazo.home_landing.screens.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.vellazo.core.designsystem.theme.CaptionFont
import com.vellazo.core.designsystem.theme.H6Font
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.onSurfaceColor
import com.vellazo.core.designsystem.theme.surfaceColor

@Composable
fun SupportRequestCard(
    submittedDate: String,
    title: String,
    status: String,
    onTapped: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first, and full width and click handling are chained after it.
    // The whole card area, padding included, therefore reports taps to onTapped.
    Card(
        modifier = modifier.fillMaxWidth().clickable {
            onTapped()
        },
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceColor())
    ) {
        // SpaceBetween pushes the text column to the start edge and the icon to the end edge.
        // CenterVertically keeps the arrow centered against the three stacked lines.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                // The date is inserted after a fixed "Submitted " prefix without any formatting,
                // so callers must pass it already formatted for display.
                Text(
                    text = "Submitted $submittedDate",
                    color = onSurfaceColor(),
                    style = CaptionFont()
                )
                // Equal 8dp gaps separate the caption, the title and the status line.
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = title,
                    color = onSurfaceColor(),
                    style = H6Font()
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = status,
                    color = onSurfaceColor(),
                    style = CaptionFont()
                )
            }

            // Accessibility services read out this contentDescription for the arrow.
            Icon(
                imageVector = Icons.AutoMirrored.Default.KeyboardArrowRight,
                contentDescription = "Arrow Icon",
                tint = onSurfaceColor()
            )
        }
    }
}

@Composable
@Preview
private fun SupportRequestCardPreview() {
    // The card is wrapped in LucraTheme so the preview draws it under the app theme.
    LucraTheme {
        SupportRequestCard(
            submittedDate = "October 2, 2025",
            title = "Payment Processing Issue",
            status = "Awaiting Initial Response",
            onTapped = {}
        )
    }
}
