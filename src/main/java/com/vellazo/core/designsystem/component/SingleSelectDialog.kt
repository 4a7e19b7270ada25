/*
 * A dialog that lists options and reports the index of the one tapped; the selected option is
 * marked.
 */
package com.vellazo.core.designsystem.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.vellazo.core.designsystem.theme.h4Font
import com.vellazo.core.designsystem.theme.h6Font
import com.vellazo.core.designsystem.theme.onSurfaceColor
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.core.designsystem.theme.surfaceColor

/**
 * Shows a dialog with the title above a list of radio rows, one for each entry of options in list
 * order. Each row is matched against selectedOption by string equality, so equal option strings
 * are all marked when one matches, and a null selectedOption marks none. A tap reports only the
 * index and does not close the dialog, so the caller must set isVisible to false itself.
 */
@Composable
fun SingleSelectDialog(
    title: String,
    options: List<String>,
    onOptionSelect: (Int) -> Unit,
    onDismissRequest: () -> Unit,
    selectedOption: String?,
    isVisible: Boolean,
) {
    // Returning before Dialog means nothing is composed while hidden, so the dialog and the list's
    // remembered scroll position are dropped and start afresh each time it is shown.
    if (!isVisible) return
    Dialog(onDismissRequest = onDismissRequest) {
        Surface(shape = RoundedCornerShape(16.dp), color = surfaceColor(), contentColor = onSurfaceColor()) {
            Column(modifier = Modifier.padding(vertical = 16.dp)) {
                Text(text = title, modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp), style = h4Font())
                // Only this column of options scrolls; the title is measured first, outside the
                // scrolling column.
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    options.forEachIndexed { index, option ->
                        val selected = option == selectedOption
                        // The whole row carries the selectable modifier with the radio-button
                        // role, so a tap anywhere on the row, label included, reports the index,
                        // and accessibility services read the row as one radio button.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .selectable(selected = selected, role = Role.RadioButton, onClick = { onOptionSelect(index) })
                                .padding(horizontal = 16.dp, vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // onClick is null so the radio button takes no taps of its own and
                            // leaves click handling to the row; it only shows the selected state.
                            RadioButton(
                                selected = selected,
                                onClick = null,
                                colors = RadioButtonDefaults.colors(selectedColor = primaryColor()),
                            )
                            // The start padding leaves an 8 dp gap between the radio button and
                            // its label.
                            Text(text = option, modifier = Modifier.padding(start = 8.dp), style = h6Font())
                        }
                    }
                }
            }
        }
    }
}
