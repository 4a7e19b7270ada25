/*
 * The moving gradient that loading placeholders are painted with.
 */
package com.vellazo.core.designsystem.component.custom_modifiers

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** A light band [shimmerWidth] px wide sweeping diagonally over grey; [colorDarkShade] picks the darker grey. */
@Composable
fun shimmerBrush(colorDarkShade: Boolean, shimmerWidth: Float): Brush {
    val base = if (colorDarkShade) Color.DarkGray else Color.LightGray
    // The middle stop is the same grey at 0.2 alpha between edges at 0.6, so the moving stripe
    // looks lighter than its surroundings.
    val colors = listOf(base.copy(alpha = 0.6f), base.copy(alpha = 0.2f), base.copy(alpha = 0.6f))
    val transition = rememberInfiniteTransition(label = "shimmer")
    // The offset climbs linearly from 0 to 1000 px each second, then jumps back to 0 instead of
    // reversing.
    val offset by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 1000, easing = LinearEasing), RepeatMode.Restart),
        label = "shimmer",
    )
    // Start and end move together along the diagonal, so the gradient spans shimmerWidth px on
    // each axis. With shimmerWidth 300 at offset 500, it runs from (200, 200) to (500, 500), and
    // outside that span the gradient clamps to the edge colour.
    return Brush.linearGradient(
        colors = colors,
        start = Offset(offset - shimmerWidth, offset - shimmerWidth),
        end = Offset(offset, offset),
    )
}
