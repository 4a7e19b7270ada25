/*
 * The design system's buttons: a filled text button with an optional icon, and a flat text-only
 * button.
 */
package com.vellazo.core.designsystem.component.button

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.theme.H6Font
import com.vellazo.core.designsystem.theme.onPrimaryColor
import com.vellazo.core.designsystem.theme.primaryColor

@Immutable
data class LucraButtonColors(val backgroundColor: Color, val contentColor: Color)

object LucraButtonDefaults {
    /**
     * The defaults are read from theme functions inside a composable, so they follow the theme at
     * the call site. Either colour can be overridden on its own, as ContestCard does for its
     * secondary buttons.
     */
    @Composable
    fun textButtonColors(
        backgroundColor: Color = primaryColor(),
        contentColor: Color = onPrimaryColor(),
    ): LucraButtonColors = LucraButtonColors(backgroundColor, contentColor)
}

/** A disabled button is drawn faded and ignores taps. An unspecified [iconTint] follows the content colour. */
@Composable
fun LucraTextButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: String,
    alignment: Alignment = Alignment.Center,
    iconPainter: Painter? = null,
    iconAlignment: Alignment = Alignment.CenterEnd,
    iconTint: Color = Color.Unspecified,
    textDecoration: TextDecoration? = null,
    colors: LucraButtonColors = LucraButtonDefaults.textButtonColors(),
    onClick: () -> Unit,
) {
    // 0.38 is the fade factor for the disabled state. It multiplies each colour's own alpha rather
    // than replacing it, so a colour already at 0.5 alpha becomes 0.19 when disabled.
    val alpha = if (enabled) 1f else 0.38f
    val contentColor = colors.contentColor.copy(alpha = colors.contentColor.alpha * alpha)
    // The same shape is used for the clip and for the background, so the background and the click
    // ripple both stay inside the rounded corners.
    val shape = RoundedCornerShape(8.dp)
    // Modifier order matters: heightIn sets a 44 dp minimum height, clip and background come
    // before clickable so the ripple is clipped, and padding comes last so it pads the content
    // inside the tappable area.
    Box(
        modifier = modifier
            .heightIn(min = 44.dp)
            .clip(shape)
            .background(colors.backgroundColor.copy(alpha = colors.backgroundColor.alpha * alpha), shape)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        contentAlignment = alignment,
    ) {
        // With an icon, the text reserves 24 dp at its end, room for the 16 dp icon with 8 dp to
        // spare, so the label does not run under an icon aligned at the end. maxLines = 1 keeps
        // the button one line high.
        Text(
            text = text,
            modifier = if (iconPainter != null) Modifier.padding(end = 24.dp) else Modifier,
            color = contentColor,
            style = H6Font(),
            textDecoration = textDecoration,
            maxLines = 1,
        )
        if (iconPainter != null) {
            // The icon is decorative and has no content description. A specified tint is faded by
            // the same factor as the text, so a white tint drops to 0.38 alpha when disabled; an
            // unspecified tint reuses contentColor, which is already faded.
            Icon(
                painter = iconPainter,
                contentDescription = null,
                modifier = Modifier.align(iconAlignment).size(16.dp),
                tint = if (iconTint.isSpecified) iconTint.copy(alpha = iconTint.alpha * alpha) else contentColor,
            )
        }
    }
}

/**
 * Built on Material's TextButton, so it keeps that component's padding, ripple and enabled state;
 * the caller chooses only the label colour.
 */
@Composable
fun LucraFlatButton(
    text: String,
    textColor: Color,
    onClick: () -> Unit,
) {
    TextButton(onClick = onClick) {
        Text(text = text, color = textColor, style = H6Font())
    }
}
