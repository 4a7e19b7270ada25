/*
 * The design system's text field: an outlined single- or multi-line field with a placeholder and
 * an optional clear icon.
 */
package com.vellazo.core.designsystem.component.text

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.theme.h6Font
import com.vellazo.core.designsystem.theme.onBackgroundColor

/**
 * A null [value] shows as empty. The placeholder shows while the value is empty; the clear icon
 * shows when [onClearField] is set and the value is not empty.
 */
@Composable
fun LucraTextField(
    modifier: Modifier = Modifier,
    value: String?,
    placeholder: String,
    onValueChange: (String) -> Unit,
    onClearField: (() -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = true,
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(8.dp),
    alignment: Alignment = Alignment.CenterStart,
    textColor: Color = onBackgroundColor(),
) {
    // A null value becomes "", and every later check reads this text, so null and empty behave the
    // same.
    val text = value.orEmpty()
    // Computed once per composition and read twice: once for the end padding that reserves room
    // for the icon, and once for drawing the icon itself.
    val showClear = onClearField != null && text.isNotEmpty()
    // The field keeps no text of its own, because BasicTextField only shows the value it is given.
    // The caller must pass each new string from onValueChange back in as value, or typing will not
    // appear.
    BasicTextField(
        value = text,
        onValueChange = onValueChange,
        modifier = modifier
            .border(1.dp, textColor.copy(alpha = 0.5f), shape)
            .clip(shape),
        enabled = enabled,
        textStyle = h6Font().copy(color = textColor),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        cursorBrush = SolidColor(textColor),
        decorationBox = { innerTextField ->
            Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp), contentAlignment = alignment) {
                // The 32dp end padding covers the 20dp icon plus a 12dp gap, so long text stops
                // before it reaches the icon.
                Box(modifier = Modifier.fillMaxWidth().padding(end = if (showClear) 32.dp else 0.dp)) {
                    // The placeholder sits in the same box as the input and is composed before it,
                    // so the input draws on top. Its half alpha matches the border's 0.5f.
                    if (text.isEmpty()) {
                        Text(text = placeholder, style = h6Font(), color = textColor.copy(alpha = 0.5f))
                    }
                    // BasicTextField needs innerTextField called from the decoration box, and it
                    // is called whether or not the placeholder shows.
                    innerTextField()
                }
                // The icon is a sibling of the padded inner box, aligned CenterEnd inside the
                // outer box. It therefore sits 16dp in from the border.
                if (showClear) {
                    // A tap only runs onClearField and does not call onValueChange. Emptying the
                    // value is up to that callback. The ?.invoke is only reached when showClear
                    // has already found it non-null.
                    Icon(
                        imageVector = Icons.Filled.Clear,
                        contentDescription = "Clear",
                        tint = textColor,
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .size(20.dp)
                            .clickable { onClearField?.invoke() },
                    )
                }
            }
        },
    )
}
