/*
 * A checkbox with a text label; tapping either toggles it.
 */
package com.vellazo.core.designsystem.component

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.theme.h6Font
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.primaryColor

/**
 * Stateless. The caller must feed the toggled value back in as checked, or the box will not
 * change.
 */
@Composable
fun LucraLabeledCheckBox(
    modifier: Modifier = Modifier,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    label: String,
) {
    // The whole row is a single toggle target, and it passes !checked to onCheckedChange.
    Row(
        modifier = modifier.toggleable(value = checked, role = Role.Checkbox, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null onCheckedChange leaves clicks to the row, so there is one click target and one
        // accessibility node instead of two.
        Checkbox(
            checked = checked,
            onCheckedChange = null,
            colors = CheckboxDefaults.colors(checkedColor = primaryColor(), uncheckedColor = onBackgroundColor()),
        )
        // The label is part of the toggleable row, so tapping it toggles too.
        Text(text = label, modifier = Modifier.padding(start = 8.dp), style = h6Font(), color = onBackgroundColor())
    }
}
