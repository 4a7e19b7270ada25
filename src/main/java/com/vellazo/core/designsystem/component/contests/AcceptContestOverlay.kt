/*
 * The confirmation shown before a contest is accepted.
 */
package com.vellazo.core.designsystem.component.contests

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Tapping outside or pressing back calls onCancel, just as CANCEL does. Neither button hides the
 * dialog, so the caller must clear show in both callbacks.
 */
@Composable
fun AcceptContestOverlay(
    onAccept: () -> Unit,
    onCancel: () -> Unit,
    show: Boolean,
) {
    if (!show) return
    AlertDialog(
        onDismissRequest = onCancel,
        title = { Text("Accept this matchup?") },
        confirmButton = { TextButton(onClick = onAccept) { Text("CONFIRM") } },
        dismissButton = { TextButton(onClick = onCancel) { Text("CANCEL") } },
    )
}
