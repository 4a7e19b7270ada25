/*
 * Applies Take 'Em matchup results to the home view model on a given dispatcher. A successful
 * result replaces the stored matchups and rebuilds the public feed; a failure is only logged.
 */
package com.vellazo.home_landing.view_models

import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.contest_list_item.combineToPublicFeedListItem
import com.vellazo.matchup.TakeEmMatchup
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class TakeEmMatchupsCollector(
  private val dispatcher: CoroutineDispatcher,
  private val viewModel: HomeViewModel
) : FlowCollector<Async<List<TakeEmMatchup>>> {
  override suspend fun emit(response: Async<List<TakeEmMatchup>>) {
    withContext(dispatcher) {
      if (response is Success) {
        viewModel.takeEmMatchups = response()
        // The feed merges both sources, so it is rebuilt from the current public contests plus the
        // new matchups.
        viewModel.publicFeedListItems = combineToPublicFeedListItem(
          viewModel.allPublicContests,
          viewModel.takeEmMatchups
        )
      } else if (response is Fail) {
        Timber.e(response.error, "TakeEm matchups failed network request")
      }
    }
  }
}
