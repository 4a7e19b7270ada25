/*
 * One team of a game: a badge with the abbreviation and the team name. Logos are not loaded, so
 * the badge stands in for the sport's icon.
 */
package com.vellazo.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.theme.CaptionFont
import com.vellazo.core.designsystem.theme.electric_Green
import com.vellazo.core.designsystem.theme.h15Font
import com.vellazo.core.designsystem.theme.h4Font
import com.vellazo.core.designsystem.theme.onPrimaryColor
import com.vellazo.core.designsystem.theme.onSecondaryColor

/**
 * [iconOutlineUrl] is accepted for the callers' sake but not drawn. [hasPicks] adds a small dot on
 * the badge and [isHomeTeam] a "HOME" caption.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun TeamCard(
    iconOutlineUrl: String?,
    teamAbbr: String,
    teamName: String,
    height: Dp,
    isSelected: Boolean,
    hasPicks: Boolean,
    isHomeTeam: Boolean,
    onClick: () -> Unit,
) {
    // One colour drives the abbreviation, the name, the HOME caption and the badge tint, and it
    // switches between the on-primary and on-secondary theme colours with isSelected. The card
    // sets no background itself, so selection shows only through this colour change.
    val contentColor = if (isSelected) onPrimaryColor() else onSecondaryColor()
    // The width is fixed at 96 dp while the height comes from the caller. The click area covers
    // the whole card because clickable comes before the inner padding.
    Column(
        modifier = Modifier
            .height(height)
            .width(96.dp)
            .clickable(onClick = onClick)
            .padding(8.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The badge is a 48 dp circle filled with the content colour at 15% alpha, so its tint
        // follows the selection state too.
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .background(contentColor.copy(alpha = 0.15f)),
            contentAlignment = Alignment.Center,
        ) {
            // maxLines = 1 keeps the abbreviation on one line; it is not ellipsized, and any text
            // wider than the badge is cut off by the circle clip.
            Text(text = teamAbbr, color = contentColor, style = h4Font(), maxLines = 1)
            if (hasPicks) {
                // The dot is a 10 dp green circle composed after the abbreviation, so it is drawn
                // on top of the text at the badge's top end.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(10.dp)
                        .clip(CircleShape)
                        .background(electric_Green),
                )
            }
        }
        // Team names wrap to at most two centred lines and end with an ellipsis beyond that.
        Text(
            text = teamName,
            modifier = Modifier.padding(top = 4.dp),
            color = contentColor,
            style = h15Font(),
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        // The caption adds a third line only for the home team. Because the column uses
        // Arrangement.Center, the whole group stays vertically centred with or without it.
        if (isHomeTeam) {
            Text(text = "HOME", color = contentColor, style = CaptionFont())
        }
    }
}
