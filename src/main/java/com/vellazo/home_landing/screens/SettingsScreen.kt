package com.vellazo.home_landing.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vellazo.core.designsystem.component.LucraTopAppBar
import com.vellazo.core.designsystem.component.button.LucraFlatButton
import com.vellazo.core.designsystem.component.dialog.LoadingDialogFullScreen
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.Light_Blue
import com.vellazo.core.designsystem.theme.Purple
import com.vellazo.core.designsystem.theme.White
import com.vellazo.core.designsystem.theme.h7Font
import com.vellazo.core.designsystem.theme.h8Font
import com.vellazo.data.model.Configuration
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.feature.home_landing.R
import com.vellazo.home_landing.view_models.SettingsUiState
import com.vellazo.home_landing.view_models.SettingsViewModel

/**
 * Connects the view model's state to the settings screen. While the state is Loading it shows only
 * a full-screen loading dialog that cannot be dismissed. Any other state renders SettingsScreen
 * with the navigation callbacks passed straight through. The default view model comes from a
 * factory fed by LocalSdkDependencies.current, so the composition must provide those dependencies.
 */
@Composable
fun SettingsRoute(
    onBackClick: () -> Unit,
    navigateToLegal: () -> Unit,
    navigateToContactUs: () -> Unit,
    navigateSignOut: () -> Unit,
    navigateToDeleteLucra: () -> Unit,
    navigateToAccountDetails: () -> Unit,
    navigateToTransactionHistory: () -> Unit,
    navigateToSSNForm: () -> Unit,
    viewModel: SettingsViewModel = viewModel(
        factory = SettingsViewModel.Factory(
            LocalSdkDependencies.current,
        )
    ),
) {
    val context = LocalContext.current
    // collectAsState recomposes this route each time the view model emits a new SettingsUiState.
    val uiState by viewModel.uiState.collectAsState()

    // Binding the state to a local val lets the Loading branch smart-cast and read overlayText. A
    // null overlayText falls back to the fixed loading text.
    when (val state = uiState) {
        is SettingsUiState.Loading -> {
            LoadingDialogFullScreen(
                dismissible = false,
                overlayText = state.overlayText ?: "Loading..."
            )
        }

        else -> {
            // The configuration is read from the view model property, not from the UI state, and
            // may be null. SettingsScreen treats null as "hide the SSN row".
            val config = viewModel.configuration
            SettingsScreen(
                config = config,
                onBackClick = onBackClick,
                navigateToLegal = navigateToLegal,
                navigateToContactUs = navigateToContactUs,
                navigateToDeleteLucra = navigateToDeleteLucra,
                navigateToAccountDetails = navigateToAccountDetails,
                navigateToTransactionHistory = navigateToTransactionHistory,
                navigateToSSNForm = remember(navigateToSSNForm) {
                    {
                        // Remembered with navigateToSSNForm as the key, so the same lambda is
                        // reused across recompositions until the caller passes a different
                        // callback.
                        navigateToSSNForm()
                    }
                },
                launchSignOut = remember(viewModel, context, navigateSignOut) {
                    {
                        // Sign-out is delegated to the view model with the current Context and the
                        // navigateSignOut callback. The remember is keyed on all three values, so
                        // a new context or callback gives a fresh lambda instead of one holding
                        // stale references.
                        viewModel.launchSignOut(
                            context,
                            navigateSignOut,
                        )
                    }
                },
            )
        }
    }
}

/**
 * Stateless layout of the settings list, driven only by config and the callbacks. launchSignOut
 * defaults to a remembered no-op, so callers that omit it get a log-out button that does nothing.
 */
@Composable
fun SettingsScreen(
    config: Configuration?,
    onBackClick: () -> Unit,
    navigateToLegal: () -> Unit,
    navigateToContactUs: () -> Unit,
    navigateToDeleteLucra: () -> Unit,
    navigateToAccountDetails: () -> Unit,
    navigateToTransactionHistory: () -> Unit,
    navigateToSSNForm: () -> Unit,
    launchSignOut: () -> Unit = remember { {} },
) {
    LucraTheme {
        // Read inside LucraTheme because only the FAQ row uses it. That row opens an external page
        // instead of calling a navigation callback.
        val uriHandler = LocalUriHandler.current
        Column(
            modifier = Modifier
                .fillMaxSize(),
        ) {
            LucraTopAppBar(
                modifier = Modifier,
                titleRes = R.string.settings_title,
                onBackClick = onBackClick
            )

            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                SettingSectionTitle("Support")
                SettingListItem(
                    text = "Contact Us",
                    onClick = navigateToContactUs,
                )

                SettingListItem(
                    text = "FAQ",
                    onClick = remember(uriHandler) {
                        {
                            uriHandler.openUri("https://sports-app.example/pages/faqs.html")
                        }
                    }
                )
                SettingListItem(
                    text = "Legal",
                    onClick = navigateToLegal,
                )
                // The safe call yields Boolean?, so the comparison with true is needed. The row
                // appears only when config is non-null and requireSSNForWithdrawal is true.
                if (config?.requireSSNForWithdrawal == true) {
                    SettingListItem(
                        text = "SSN Verification",
                        onClick = navigateToSSNForm,
                    )
                }
                SettingSectionTitle("Funds & Payments")
                SettingListItem(
                    text = "Transaction History",
                    onClick = navigateToTransactionHistory,
                )
                SettingSectionTitle("Account")
                SettingListItem(
                    text = "Account Details",
                    onClick = navigateToAccountDetails,
                )

                SettingListItem(
                    text = "Delete Lucra",
                    onClick = navigateToDeleteLucra,
                )

                // The 40dp gap sets the log-out button apart from the last list row.
                Spacer(modifier = Modifier.height(40.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                ) {
                    // The button is centred by the surrounding Row and runs whatever launchSignOut
                    // was supplied.
                    LucraFlatButton(
                        text = "LOG OUT",
                        textColor = White,
                        onClick = launchSignOut,
                    )
                }
            }
        }
    }
}

/**
 * Header text uses the same 32dp horizontal inset as SettingListItem, so section titles line up
 * with the row labels beneath them.
 */
@Composable
fun SettingSectionTitle(
    text: String,
) {
    Text(
        modifier = Modifier
            .padding(horizontal = 32.dp, vertical = 16.dp),
        text = text,
        style = h8Font(),
        color = Light_Blue,
    )
}

/**
 * One tappable settings row drawn as a purple full-width text block.
 */
@Composable
fun SettingListItem(
    text: String,
    onClick: () -> Unit,
) {
    // clickable is applied before the background and padding, so the touch area covers the whole
    // padded row, not just the text.
    Text(
        modifier = Modifier
            .clickable(onClick = onClick)
            .fillMaxWidth()
            .background(Purple)
            .padding(horizontal = 32.dp, vertical = 16.dp),
        text = text,
        style = h7Font(),
        color = White,
    )
    // The 1dp spacer after each row leaves a thin gap between purple rows, which shows whatever
    // lies behind as a divider.
    Spacer(modifier = Modifier.height(1.dp))
}
