/*
 * Backs a settings screen: when created it loads one app configuration into Compose state, and on
 * request it runs a sign-out that reports progress through a state flow. Sign-out collects status
 * updates from the auth manager, shows a loading message, then on success clears the stored user
 * and calls the caller's navigation callback. A companion factory builds the view model from the
 * SDK's shared dependencies.
 */
package com.vellazo.home_landing.view_models

import android.content.Context

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.vellazo.auth.AuthManager
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.common.Uninitialized
import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.di.SdkDependencies

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SettingsViewModel(
    savedStateHandle: SavedStateHandle,
    private val authManager: AuthManager,
    private val configurationRepository: ConfigurationRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * Starts as Initialized; within this class only the Loading and Fail branches of sign-out
     * replace it.
     */
    private val _uiState = MutableStateFlow<SettingsUiState>(SettingsUiState.Initialized)
    val uiState: StateFlow<SettingsUiState> = _uiState

    /**
     * Null until the init coroutine gets a value, so screens reading it must handle null.
     */
    var configuration by mutableStateOf<Configuration?>(null)

    init {
        viewModelScope.launch {
            // Waits for the first non-null configuration and then stops collecting, so later
            // repository updates don't reach this property.
            configuration = configurationRepository.latestConfiguration.filterNotNull().first()
        }
    }

    /**
     * Returns the launched Job, which is cancelled along with viewModelScope when the view model
     * is cleared.
     */
    fun launchSignOut(
        context: Context,
        navigateSignOut: () -> Unit,
    ) = viewModelScope.launch {
        authManager.signOut(context).collect { status ->
            when (status) {
                // Error State
                is Fail -> {
                    _uiState.value = SettingsUiState.Error(status.error.message ?: "Unable to log out")
                }

                // Loading state
                is Loading -> {
                    _uiState.value = SettingsUiState.Loading(
                        overlayText = "Logging out..."
                    )
                }

                // We are signing out
                is Success -> {
                    // Runs inside the collector, so navigateSignOut is called only after
                    // signOutUser returns.
                    userRepository.signOutUser()
                    navigateSignOut()
                }

                // Base Idle state
                Uninitialized -> {}
            }
        }
    }

    companion object {
        fun Factory(
            deps: SdkDependencies,
        ): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                SettingsViewModel(
                    savedStateHandle = createSavedStateHandle(),
                    authManager = deps.authManager,
                    configurationRepository = deps.configurationRepository,
                    userRepository = deps.userRepository,
                )
            }
        }
    }
}
