/*
 * Screen states for the contact form; Loading can carry optional overlay text.
 */
package com.vellazo.home_landing.view_models

sealed class ContactUsUiState {
    class Loading(val overlayText: String? = null) : ContactUsUiState()
    data object Initialized : ContactUsUiState()
    class Error(val message: String) : ContactUsUiState()
}
