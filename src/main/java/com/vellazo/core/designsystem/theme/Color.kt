/*
 * The design system's named colours and the dark colour scheme LucraTheme builds from them.
 */
package com.vellazo.core.designsystem.theme

import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color

val white = Color(0xFFFFFFFF)

/** The same white under its older capitalised name; the JVM getter is renamed so it doesn't clash with [white]. */
@get:JvmName("getWhiteCapital")
val White = Color(0xFFFFFFFF)

val Light_Blue = Color(0xFF8EC5FF)
val Purple = Color(0xFF3B2A6E)
val light_Purple = Color(0xFFB9A8F5)
val medium_Purple = Color(0xFF6C4EE0)
val dark_Blue = Color(0xFF101A3C)
val bright_Orange = Color(0xFFFF8A3D)
val electric_Green = Color(0xFF3DFF8A)

internal val LucraDarkColors = darkColorScheme(
    primary = medium_Purple,
    onPrimary = white,
    secondary = Purple,
    onSecondary = white,
    background = Color(0xFF0B1026),
    onBackground = white,
    surface = Color(0xFF1B2247),
    onSurface = white,
)
