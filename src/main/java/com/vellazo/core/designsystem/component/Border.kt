/*
 * Side borders: a line on the start and/or end edge of a composable.
 */
package com.vellazo.core.designsystem.component

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

data class Border(val width: Dp, val color: Color)

/** Draws a vertical line of each given border along the start and end edges, following the layout direction. */
fun Modifier.border(start: Border? = null, end: Border? = null): Modifier = drawBehind {
    val rtl = layoutDirection == LayoutDirection.Rtl
    fun line(border: Border, atRight: Boolean) {
        val width = border.width.toPx()
        val x = if (atRight) size.width - width / 2 else width / 2
        drawLine(border.color, Offset(x, 0f), Offset(x, size.height), strokeWidth = width)
    }
    start?.let { line(it, atRight = rtl) }
    end?.let { line(it, atRight = !rtl) }
}
