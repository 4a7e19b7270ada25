/*
 * Settings screen states; Error carries a message, Loading optional overlay text.
 */
package com.vellazo.home_landing.view_models

sealed class SettingsUiState {
  object Initialized : SettingsUiState()
  class Error(val message: String) : SettingsUiState()
  class Loading(val overlayText: String? = null) : SettingsUiState()
}
