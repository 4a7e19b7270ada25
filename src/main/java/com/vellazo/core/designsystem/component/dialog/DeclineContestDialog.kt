/*
 * The confirmation shown before passing on a contest.
 */
package com.vellazo.core.designsystem.component.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Unlike AcceptContestOverlay it has no show flag, so it is on screen whenever the caller composes
 * it. Back and outside taps call onCancel, as CANCEL does.
 */
@Composable
fun DeclineContestDialog(
    onCancel: () -> Unit,
    onProceed: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onCancel,
        title = { Text("Pass on this matchup?") },
        confirmButton = { TextButton(onClick = onProceed) { Text("PROCEED") } },
        dismissButton = { TextButton(onClick = onCancel) { Text("CANCEL") } },
    )
}
