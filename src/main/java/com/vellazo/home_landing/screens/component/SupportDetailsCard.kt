/*
 * Renders the details of one support request as a card. Each of the five caller-supplied strings
 * gets a lowercase label and sits on its own line, stacked vertically. The request ID uses the
 * heading style and the other four use the small body style, all in the theme's on-surface color.
 * Values are shown exactly as passed, with no formatting or validation, so an empty string still
 * produces its label line. The preview wraps the card in LucraTheme so the theme color and font
 * functions resolve.
 */
package com.vellazo.home_landing.screens.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.vellazo.core.designsystem.theme.BodySmallFont
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.h6Font
import com.vellazo.core.designsystem.theme.onSurfaceColor
import com.vellazo.core.designsystem.theme.surfaceColor

/**
 * The modifier is applied to the outer card before fillMaxWidth, so callers can add padding or
 * other constraints but the card always stretches to the available width.
 */
@Composable
fun SupportDetailsCard(
    requestId: String,
    status: String,
    createdAt: String,
    subject: String,
    description: String,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),

        colors = CardDefaults.cardColors(surfaceColor())
    ) {
        // Padding is set on the inner column rather than the card, so the 16dp inset sits inside
        // the rounded surface.
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = "request ID: $requestId",
                style = h6Font(),
                color = onSurfaceColor()
            )
            // Each 8dp spacer separates two text rows, and the four spacers keep the gaps between
            // the five lines equal.
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "status: $status",
                color = onSurfaceColor(),
                style = BodySmallFont()
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "created at: $createdAt",
                color = onSurfaceColor(),
                style = BodySmallFont()
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "subject: $subject",
                color = onSurfaceColor(),
                style = BodySmallFont()
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "description: $description",
                color = onSurfaceColor(),
                style = BodySmallFont()
            )
        }
    }
}

@Preview
@Composable
private fun SupportDetailsCardPreview() {
    LucraTheme {

        SupportDetailsCard(
            requestId = "1234567890",
            status = "Open",
            createdAt = "2021-08-01",
            subject = "Free Play Available Boost",
            description = "Description of the support request."
        )
    }
}
