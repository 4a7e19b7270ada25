/*
 * A gradient glow drawn around a pill-shaped composable, used to flag live activity.
 */
package com.vellazo.core.designsystem.component.custom_modifiers

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** While [isGlowing], draws a rounded band from [startColor] to [color] just outside the bounds; otherwise nothing. */
fun Modifier.glowEffect(color: Color, startColor: Color, isGlowing: Boolean): Modifier =
    if (!isGlowing) this else drawBehind {
        val spread = 3.dp.toPx()
        drawRoundRect(
            brush = Brush.horizontalGradient(listOf(startColor, color)),
            topLeft = Offset(-spread, -spread),
            size = Size(size.width + spread * 2, size.height + spread * 2),
            cornerRadius = CornerRadius(size.height / 2 + spread),
        )
    }
