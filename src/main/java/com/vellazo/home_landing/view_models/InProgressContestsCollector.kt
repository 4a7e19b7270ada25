/*
 * Stores in-progress contests on the home view model when a load succeeds and logs failures. Null
 * and any non-success, non-failure states leave the stored list untouched.
 */
package com.vellazo.home_landing.view_models

import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.matchup.MatchupType
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class InProgressContestsCollector(
  private val viewModel: HomeViewModel,
) : FlowCollector<Async<List<MatchupType>>?> {
  /**
   * A null emission matches neither branch, so it is ignored.
   */
  override suspend fun emit(response: Async<List<MatchupType>>?) {
    if (response is Success) {
      viewModel.inProgressContests = response()
    } else if (response is Fail) {
      Timber.e(response.error, "Error loading in-progress contests")
    }
  }
}
