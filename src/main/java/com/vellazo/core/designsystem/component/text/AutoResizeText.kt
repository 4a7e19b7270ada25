/*
 * Text that shrinks its font, one step at a time within a size range, until it fits.
 */
package com.vellazo.core.designsystem.component.text

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** The smallest and largest font size [AutoResizeText] may use. */
data class FontSizeRange(val min: TextUnit, val max: TextUnit)

private val ResizeStep = 1.sp

/** Starts at [FontSizeRange.max] and is drawn only once the text fits or the minimum is reached. */
@Composable
fun AutoResizeText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    fontSizeRange: FontSizeRange,
    style: TextStyle = TextStyle.Default,
) {
    var fontSize by remember(text, fontSizeRange) { mutableStateOf(fontSizeRange.max) }
    var readyToDraw by remember(text, fontSizeRange) { mutableStateOf(false) }
    Text(
        text = text,
        modifier = modifier.drawWithContent { if (readyToDraw) drawContent() },
        color = color,
        fontSize = fontSize,
        textAlign = textAlign,
        overflow = TextOverflow.Clip,
        maxLines = maxLines,
        style = style,
        onTextLayout = { result ->
            if (result.hasVisualOverflow && fontSize.value > fontSizeRange.min.value) {
                fontSize = (fontSize.value - ResizeStep.value).coerceAtLeast(fontSizeRange.min.value).sp
            } else {
                readyToDraw = true
            }
        },
    )
}
