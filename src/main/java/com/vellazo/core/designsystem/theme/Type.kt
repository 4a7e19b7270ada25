/*
 * The design system's text styles: the font functions the screens call, and LucraFont, whose
 * entries can take the host style guide's font family.
 */
package com.vellazo.core.designsystem.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.vellazo.common.style_guide.LucraStyleGuide

private fun style(size: TextUnit, weight: FontWeight) = TextStyle(fontSize = size, fontWeight = weight)

/** The style with the provided style guide's font family, when it sets one. */
@Composable
private fun guided(style: TextStyle): TextStyle = LucraFont.withGuide(style, provideStyleGuide())

@Composable
fun h1Font(): TextStyle = guided(style(28.sp, FontWeight.Bold))

@Composable
fun h2Font(): TextStyle = guided(style(22.sp, FontWeight.Bold))

@Composable
fun h4Font(): TextStyle = guided(style(18.sp, FontWeight.Bold))

@Composable
fun h5Font(): TextStyle = guided(style(16.sp, FontWeight.Medium))

@Composable
fun h6Font(): TextStyle = guided(style(14.sp, FontWeight.Normal))

@Composable
fun h7Font(): TextStyle = guided(style(16.sp, FontWeight.SemiBold))

@Composable
fun h8Font(): TextStyle = guided(style(12.sp, FontWeight.Bold))

@Composable
fun h15Font(): TextStyle = guided(style(12.sp, FontWeight.SemiBold))

@Composable
fun H5Font(): TextStyle = guided(style(16.sp, FontWeight.Bold))

@Composable
fun H6Font(): TextStyle = guided(style(14.sp, FontWeight.SemiBold))

@Composable
fun BodyMediumFont(): TextStyle = guided(style(14.sp, FontWeight.Normal))

@Composable
fun BodySmallFont(): TextStyle = guided(style(12.sp, FontWeight.Normal))

@Composable
fun CaptionFont(): TextStyle = guided(style(11.sp, FontWeight.Normal))

@Suppress("EnumEntryName")
enum class LucraFont(val textStyle: TextStyle) {
    h2(style(22.sp, FontWeight.Bold)),
    h4(style(18.sp, FontWeight.Bold)),
    h11(style(14.sp, FontWeight.SemiBold)),
    h12(style(14.sp, FontWeight.Bold)),
    h14(style(12.sp, FontWeight.Medium));

    /** This entry's style in the guide's font family, when the guide sets one. */
    fun textStyle(style: LucraStyleGuide?): TextStyle = withGuide(textStyle, style)

    companion object {
        internal fun withGuide(textStyle: TextStyle, guide: LucraStyleGuide?): TextStyle =
            guide?.fontFamily?.let { textStyle.copy(fontFamily = it) } ?: textStyle
    }
}
