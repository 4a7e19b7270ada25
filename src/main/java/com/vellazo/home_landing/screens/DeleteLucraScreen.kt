/*
 * Builds the account-deletion screen and routes its state. DeleteLucraRoute collects the view
 * model's UI state. It then either shows a loading overlay the user cannot dismiss, or passes the
 * state, the confirmation flag and the view-model callbacks to DeleteLucraScreen. The screen keeps
 * Confirm disabled until the acknowledgement box is ticked. It then asks for location permission
 * and calls closeAccount only from that prompt's accept path. The resulting CloseSuccess or Error
 * state picks a dialog that either logs out or resets the state, and CloseAccountBullets draws the
 * fixed list of consequences.
 */
package com.vellazo.home_landing.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel

import com.vellazo.core.designsystem.component.LucraLabeledCheckBox
import com.vellazo.core.designsystem.component.PermissionActionContents
import com.vellazo.core.designsystem.component.PermissionActions
import com.vellazo.core.designsystem.component.LucraTopAppBar
import com.vellazo.core.designsystem.component.button.LucraTextButton
import com.vellazo.core.designsystem.component.dialog.LoadingDialog
import com.vellazo.core.designsystem.component.dialog.SimpleTextDialog
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.bright_Orange
import com.vellazo.core.designsystem.theme.h2Font
import com.vellazo.core.designsystem.theme.h5Font
import com.vellazo.core.designsystem.theme.h6Font
import com.vellazo.core.designsystem.theme.white
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.feature.home_landing.R
import com.vellazo.home_landing.view_models.DeleteLucraUiState
import com.vellazo.home_landing.view_models.DeleteLucraViewModel

/**
 * The default view model comes from its Factory, fed by the SDK dependencies in the current
 * composition local, so callers usually pass only the two navigation callbacks.
 */
@Composable
internal fun DeleteLucraRoute(
    onBackClick: () -> Unit,
    navigateSignOut: () -> Unit,
    viewModel: DeleteLucraViewModel = viewModel(factory = DeleteLucraViewModel.Factory(LocalSdkDependencies.current)),
) {
    // collectAsState recomposes the route on each new state the view model emits, and the delegate
    // makes it read like a plain value.
    val uiState by viewModel
        .uiState
        .collectAsState()
    // The context is read here, during composition, because the logOut lambda runs later from a
    // click handler, where composition locals can't be read.
    val context = LocalContext.current
    // While loading, the form is replaced rather than covered. DeleteLucraScreen leaves
    // composition, so its remembered permission state is dropped and starts fresh when the form
    // returns.
    if (uiState is DeleteLucraUiState.Loading) {
        // A delegated property can't be smart cast, hence the explicit cast. A null overlayText
        // falls back to the generic text.
        val overlayText = (uiState as DeleteLucraUiState.Loading).overlayText ?: "Loading..."
        LoadingDialog(dismissible = false, overlayText = overlayText)
    } else {
        DeleteLucraScreen(
            onBackClick = onBackClick,
            closeAccount = viewModel::closeAccount,
            resetUiState = viewModel::resetUiState,
            logOut = { viewModel.launchSignOut(context, navigateSignOut) },
            updateConfirmation = viewModel::updateConfirmation,
            confirmation = viewModel.confirmation,
            uiState = uiState
        )
    }
}

/**
 * Holds no state of its own apart from the permission flow. Every action is a callback and both
 * confirmation and uiState come from the caller, so it can be driven by fake values in previews or
 * tests.
 */
@Composable
fun DeleteLucraScreen(
    onBackClick: () -> Unit,
    closeAccount: () -> Unit,
    resetUiState: () -> Unit,
    logOut: () -> Unit,
    updateConfirmation: (Boolean) -> Unit,
    confirmation: Boolean,
    uiState: DeleteLucraUiState,
) {
    // The flag shows the permission prompt, and the lambda below holds the action to run once
    // permission is granted. Both survive recomposition but not leaving composition.
    var showLocationPermission by remember { mutableStateOf(false) }
    // A function kept as state. It starts as a no-op, so an accept with nothing pending does
    // nothing.
    var afterLocationPermitted by remember {
        mutableStateOf<() -> Unit>({})
    }
    // On accept it hides the prompt, runs the pending action, then resets that action to a no-op.
    // This order means a later accept can't trigger closeAccount a second time without another
    // Confirm tap.
    PermissionActions(
        contents = PermissionActionContents.Location,
        isOpen = showLocationPermission,
        onClose = { showLocationPermission = false },
        onSuccess = {
            showLocationPermission = false
            afterLocationPermitted()
            afterLocationPermitted = {}
        },
    )
    LucraTheme {
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            LucraTopAppBar(
                modifier = Modifier,
                titleRes = R.string.delete_lucra_title,
                onBackClick = onBackClick
            )
            Column(
                modifier = Modifier
                    .padding(
                        horizontal = 24.dp,
                        vertical = 16.dp
                    )
                    .fillMaxWidth()
            ) {
                Text(
                    text = "Delete your Playwell account?",
                    style = h2Font(),
                    color = white,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "By deleting your account:",
                    style = h5Font(),
                    color = bright_Orange,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(modifier = Modifier.height(32.dp))
                CloseAccountBullets()
                Spacer(modifier = Modifier.height(32.dp))
                Divider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = bright_Orange,
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Both the checked value and its changes go through the caller. Ticking it is what
                // enables Confirm below.
                LucraLabeledCheckBox(
                    modifier = Modifier.fillMaxWidth(),
                    checked = confirmation,
                    onCheckedChange = updateConfirmation,
                    label = "I acknowledge that I have read and understand the terms above."
                )
                Spacer(modifier = Modifier.height(16.dp))
                // enabled follows the same confirmation flag as the checkbox, so unticking the box
                // disables Confirm again.
                LucraTextButton(
                    modifier = Modifier.fillMaxWidth(),
                    enabled = confirmation,
                    text = "Confirm",
                    onClick = {
                        // The account is closed only once location permission has been granted
                        afterLocationPermitted = { closeAccount() }
                        showLocationPermission = true
                    },
                )
            }
        }
        // The dialogs are composed after the form, so they draw over it. Loading is handled by the
        // route, and any other state adds no dialog.
        when (uiState) {
            is DeleteLucraUiState.CloseSuccess -> {
                // isClosed chooses between the closed and pending messages. Both dialogs offer log
                // out as the positive action and turn off back-press and outside-tap dismissal, so
                // the user must act on a button.
                if (uiState.isClosed) {
                    SimpleTextDialog(
                        title = "Account Closed",
                        message = "We hope you come back and try us again!",
                        positiveButton = "LOG OUT",
                        positiveAction = logOut,
                        negativeAction = {},
                        properties = DialogProperties(
                            dismissOnBackPress = false,
                            dismissOnClickOutside = false
                        ),
                        showNegativeButton = true
                    )
                } else {
                    SimpleTextDialog(
                        title = "Account Closure Pending",
                        message = "You have contests pending. Once they have closed your balance will be calculated and a check sent.",
                        positiveButton = "LOG OUT",
                        positiveAction = logOut,
                        negativeAction = {},
                        properties = DialogProperties(
                            dismissOnBackPress = false,
                            dismissOnClickOutside = false
                        ),
                        showNegativeButton = true
                    )
                }
            }

            is DeleteLucraUiState.Error -> {
                // Both buttons call resetUiState, so whichever one the user taps, the view model
                // is asked to leave the Error state and the form can be tried again.
                SimpleTextDialog(
                    title = "Error Closing Account",
                    message = "There was an error closing your account.  Please try again.  If you continue to experience issues you can go to settings and contact our support team.",
                    positiveButton = "OK",
                    positiveAction = resetUiState,
                    negativeAction = resetUiState,
                    showNegativeButton = true
                )
            }

            else -> {}
        }
    }
}

/**
 * Builds one row per fixed message, each with a bullet and the message text.
 */
@Composable
fun CloseAccountBullets() {
    // Unicode bullet character, drawn before every message.
    val bullet = "\u2022"
    // Every message except the last ends in a newline, which adds an empty line below it and so
    // spaces the items apart without Spacers.
    val messages = listOf(
        "You will no longer be able to login to your account.\n",
        "Any balance you have will be sent by check to the address in your profile. Please allow 7-10 business days for receipt.\n",
        "If you have contests in upcoming or live status, those will be completed and a final balance will be calculated before a check is sent.\n",
        "You can reach us at support@playwell.example if you have problems after your account is deleted.\n",
        "THIS IS ACTION CAN NOT BE UNDONE!"
    )
    // One Row per message, stacked by the parent Column in list order.
    for (message in messages) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The bullet has a fixed end padding. Top alignment keeps it beside the first line of
            // a message that wraps.
            Text(
                text = bullet,
                modifier = Modifier.padding(end = 8.dp),
                textAlign = TextAlign.Center,
                style = h6Font()
            )
            // weight(1f) gives the message all the width left after the bullet, so long text wraps
            // instead of pushing the bullet aside.
            Text(
                text = message,
                modifier = Modifier.weight(1f),
                style = h6Font()
            )
        }
    }
}
