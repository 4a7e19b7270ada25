/*
 * The dialogs that every contest list shares: not enough funds to accept, and device security
 * required.
 */
package com.vellazo.base_contest_list_components

import androidx.compose.runtime.Composable
import com.vellazo.VerificationProcedure
import com.vellazo.core.designsystem.component.dialog.SimpleTextDialog

/** Shows the dialog for [dialogState] when it is InsufficientFunds or SecurityRequired, else nothing. */
@Composable
fun SharedContestDialogs(
    dialogState: ContestListDialog,
    navigateToAddFundsMethod: () -> Unit,
    launchVerificationFlow: ((VerificationProcedure) -> Unit)?,
    hideSecurityRequired: () -> Unit,
    clearAlert: () -> Unit,
) {
    // Dialog states other than these two, such as None or Alert, render nothing here. Each button
    // clears dialogState before it acts, so the dialog does not come back on recomposition. With
    // no launchVerificationFlow, VERIFY only hides the dialog.
    when (dialogState) {
        is ContestListDialog.InsufficientFunds -> SimpleTextDialog(
            title = "Not Enough Funds",
            message = "Add funds to accept this matchup.",
            positiveButton = "ADD FUNDS",
            positiveAction = {
                clearAlert()
                navigateToAddFundsMethod()
            },
            negativeAction = clearAlert,
            showNegativeButton = true,
        )

        is ContestListDialog.SecurityRequired -> SimpleTextDialog(
            title = "Device Security Required",
            message = "This device did not pass the security check needed to accept matchups.",
            positiveButton = "VERIFY",
            positiveAction = {
                hideSecurityRequired()
                launchVerificationFlow?.invoke(VerificationProcedure.DEVICE_SECURITY)
            },
            negativeAction = hideSecurityRequired,
            showNegativeButton = true,
        )

        else -> {}
    }
}
