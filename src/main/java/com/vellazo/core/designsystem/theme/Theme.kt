/*
 * LucraTheme, the host's optional style guide and the colour functions the screens read. Each
 * colour function returns the style guide's colour of its ColorType when a guide is provided, else
 * the colour it was given, which defaults to the dark scheme's own.
 */
package com.vellazo.core.designsystem.theme

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.vellazo.common.style_guide.LucraStyleGuide

/** The colour roles a style guide may override; its colours map is keyed by these names. */
enum class ColorType {
    PRIMARY,
    ON_PRIMARY,
    SECONDARY,
    ON_SECONDARY,
    BACKGROUND,
    ON_BACKGROUND,
    SURFACE,
    ON_SURFACE,
}

fun LucraStyleGuide.getColor(type: ColorType): Color? = colors[type.name]

/** The host's style guide; null unless the host provides one. */
val LocalLucraStyleGuide = staticCompositionLocalOf<LucraStyleGuide?> { null }

@Composable
fun provideStyleGuide(): LucraStyleGuide? = LocalLucraStyleGuide.current

@Composable
fun LucraTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = LucraDarkColors) {
        CompositionLocalProvider(LocalContentColor provides onBackgroundColor(), content = content)
    }
}

@Composable
private fun styled(type: ColorType, fallback: Color): Color =
    provideStyleGuide()?.getColor(type) ?: fallback

@Composable
fun primaryColor(color: Color = LucraDarkColors.primary): Color = styled(ColorType.PRIMARY, color)

@Composable
fun onPrimaryColor(color: Color = LucraDarkColors.onPrimary): Color = styled(ColorType.ON_PRIMARY, color)

@Composable
fun secondaryColor(color: Color = LucraDarkColors.secondary): Color = styled(ColorType.SECONDARY, color)

@Composable
fun onSecondaryColor(color: Color = LucraDarkColors.onSecondary): Color = styled(ColorType.ON_SECONDARY, color)

@Composable
fun backgroundColor(color: Color = LucraDarkColors.background): Color = styled(ColorType.BACKGROUND, color)

@Composable
fun onBackgroundColor(color: Color = LucraDarkColors.onBackground): Color = styled(ColorType.ON_BACKGROUND, color)

@Composable
fun surfaceColor(color: Color = LucraDarkColors.surface): Color = styled(ColorType.SURFACE, color)

@Composable
fun onSurfaceColor(color: Color = LucraDarkColors.onSurface): Color = styled(ColorType.ON_SURFACE, color)
