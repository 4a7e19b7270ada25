/*
 * A host app's branding: the colours and font that override the design system's defaults.
 */
package com.vellazo.common.style_guide

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

data class LucraStyleGuide(
    val colors: Map<String, Color> = emptyMap(),
    val fontFamily: FontFamily? = null,
)
