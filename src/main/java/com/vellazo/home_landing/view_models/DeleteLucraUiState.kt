/*
 * Screen states for closing an account: idle, loading with optional overlay text, close result, or
 * error message.
 */
package com.vellazo.home_landing.view_models

sealed class DeleteLucraUiState {
    object Initialized : DeleteLucraUiState()

    class CloseSuccess(val isClosed: Boolean) : DeleteLucraUiState()

    class Loading(val overlayText: String? = null) : DeleteLucraUiState()

    class Error(val message: String) : DeleteLucraUiState()
}
