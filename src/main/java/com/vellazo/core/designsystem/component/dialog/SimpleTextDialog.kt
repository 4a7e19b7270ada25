/*
 * A plain alert with a title, an optional message, a positive button and an optional CANCEL
 * button.
 */
package com.vellazo.core.designsystem.component.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogProperties

/** Dismissing the dialog (back, outside tap) calls [negativeAction], as CANCEL does. */
@Composable
fun SimpleTextDialog(
    title: String,
    positiveButton: String = "OK",
    message: String? = null,
    positiveAction: () -> Unit,
    negativeAction: () -> Unit = {},
    showNegativeButton: Boolean = false,
    properties: DialogProperties = DialogProperties(),
) {
    AlertDialog(
        onDismissRequest = negativeAction,
        title = { Text(title) },
        text = message?.let { { Text(it) } },
        confirmButton = { TextButton(onClick = positiveAction) { Text(positiveButton) } },
        dismissButton = if (showNegativeButton) {
            { TextButton(onClick = negativeAction) { Text("CANCEL") } }
        } else {
            null
        },
        properties = properties,
    )
}
