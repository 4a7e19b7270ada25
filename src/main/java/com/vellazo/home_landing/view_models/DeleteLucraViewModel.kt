/*
 * Drives the account-deletion screen. A Compose-observed confirmation flag holds the user's
 * agreement. closeAccount and launchSignOut each launch a coroutine in viewModelScope that
 * collects a repository or auth flow and maps every emission onto uiState. resetUiState puts the
 * screen back to Initialized, for example after an error was shown.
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
import com.vellazo.data.repository.AccountRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.di.SdkDependencies

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import timber.log.Timber

class DeleteLucraViewModel(
    savedStateHandle: SavedStateHandle,
    private val authManager: AuthManager,
    private val userRepository: UserRepository,
    private val accountRepository: AccountRepository,
) : ViewModel() {

    /**
     * Held in Compose state so reading composables recompose on change; the setter is public, so
     * updateConfirmation is not the only writer.
     */
    var confirmation by mutableStateOf(false)

    /**
     * Only this class writes it; the screen observes the read-only uiState.
     */
    private val _uiState: MutableStateFlow<DeleteLucraUiState> = MutableStateFlow(DeleteLucraUiState.Initialized)
    val uiState: StateFlow<DeleteLucraUiState> = _uiState

    fun updateConfirmation(isAgreed: Boolean) {
        confirmation = isAgreed
    }

    fun resetUiState() {
        _uiState.value = DeleteLucraUiState.Initialized
    }

    /**
     * Returns the launched Job, so a caller can cancel or join it.
     */
    fun launchSignOut(
        context: Context,
        navigateSignOut: () -> Unit,
    ) = viewModelScope.launch {
        // A failed sign-out quietly returns to Initialized instead of showing an Error;
        // Uninitialized emissions leave the state unchanged.
        authManager.signOut(context).collect {
            when (it) {
                is Fail -> _uiState.value = DeleteLucraUiState.Initialized
                is Loading -> _uiState.value = DeleteLucraUiState.Loading("Logging out...")
                is Success -> {
                    // Local user data is cleared only after auth sign-out succeeds, and navigation
                    // runs afterwards inside the collecting coroutine.
                    userRepository.signOutUser()
                    navigateSignOut()
                }
                Uninitialized -> Unit
            }
        }
    }

    fun closeAccount() {
        viewModelScope.launch {
            accountRepository.closeAccount().collect {
                // A Fail state becomes Error with its message, or a fallback text when the message
                // is null. On Success, "CLOSED" maps to CloseSuccess(true), "CLOSED_PENDING" maps
                // to CloseSuccess(false), and any other value becomes Error. Every other state
                // falls to the else branch and shows the deleting overlay.
                when (it) {
                    is Fail -> {
                        Timber.e(it.error)
                        _uiState.value = DeleteLucraUiState.Error(it.error.message ?: "There was an unexpected error.")
                    }
                    is Success -> when (it.invoke()) {
                        "CLOSED" -> _uiState.value = DeleteLucraUiState.CloseSuccess(true)
                        "CLOSED_PENDING" -> _uiState.value = DeleteLucraUiState.CloseSuccess(false)
                        else -> {
                            Timber.e("Close account did not return an expected response")
                            _uiState.value = DeleteLucraUiState.Error("Close account did not return an expected response")
                        }
                    }
                    else -> {
                        _uiState.value = DeleteLucraUiState.Loading("Deleting account...")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * createSavedStateHandle reads the provider's CreationExtras, so this factory must be used
         * through a ViewModelProvider.
         */
        fun Factory(deps: SdkDependencies): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                DeleteLucraViewModel(
                    createSavedStateHandle(),
                    deps.authManager,
                    deps.userRepository,
                    deps.accountRepository,
                )
            }
        }
    }
}
