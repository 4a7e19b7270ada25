/*
 * Spacing values: the host's safe-area insets and the gap between stacked text fields.
 */
package com.vellazo.core.designsystem.theme

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Insets the host asks the screens to keep clear, such as a status bar it draws over. */
data class SafePadding(
    val top: Dp = 0.dp,
    val bottom: Dp = 0.dp,
    val start: Dp = 0.dp,
    val end: Dp = 0.dp,
)

fun SafePadding.toPaddingValues(): PaddingValues =
    PaddingValues(start = start, top = top, end = end, bottom = bottom)

val LocalSafePadding = staticCompositionLocalOf { SafePadding() }

val Between_Text_Field_Spacing = 8.dp
