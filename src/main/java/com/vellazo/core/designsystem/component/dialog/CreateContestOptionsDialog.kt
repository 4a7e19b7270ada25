/*
 * Lets the user choose which kind of matchup to create.
 */
package com.vellazo.core.designsystem.component.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.component.button.LucraTextButton

/** While [show]: "Recreational Game" calls [onGYP], "Sports Matchup" calls [onSYW]. */
@Composable
fun CreateContestOptionsDialog(
    show: Boolean,
    onGYP: () -> Unit,
    onSYW: () -> Unit,
    onDismiss: () -> Unit,
) {
    if (!show) return
    // The confirm slot is left empty and the two choices sit in the text area. CANCEL, back and an
    // outside tap all call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Create a Matchup") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Neither choice closes the dialog, so onGYP and onSYW must also clear show if the
                // dialog should go away.
                LucraTextButton(modifier = Modifier.fillMaxWidth(), text = "Recreational Game", onClick = onGYP)
                LucraTextButton(modifier = Modifier.fillMaxWidth(), text = "Sports Matchup", onClick = onSYW)
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text("CANCEL") } },
    )
}
