/*
 * States of a support-request list: loading, loaded with tickets, or failed without detail.
 */
package com.vellazo.home_landing.view_models

import com.vellazo.support.SupportTicket

sealed interface RequestListUiState {
  data object Loading : RequestListUiState
  data class Success(val requests: List<SupportTicket>) : RequestListUiState
  data object Error : RequestListUiState
}
