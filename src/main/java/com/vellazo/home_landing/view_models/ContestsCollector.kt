/*
 * Collects contest values and hands each one, with the view model and current user, to a
 * PublicContestsResponseHandler run on the given dispatcher.
 */
package com.vellazo.home_landing.view_models

import com.vellazo.LucraUser
import com.vellazo.common.Async
import com.vellazo.matchup.MatchupType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class ContestsCollector(
  private val dispatcher: CoroutineDispatcher,
  private val viewModel: HomeViewModel,
  private val currentUser: LucraUser?
) : FlowCollector<Async<Pair<String?, List<MatchupType>>>> {
  /**
   * Every emission suspends until the handler finishes on the dispatcher, so emissions apply
   * one at a time.
   */
  override suspend fun emit(value: Async<Pair<String?, List<MatchupType>>>) {
    withContext(dispatcher) {
      PublicContestsResponseHandler(
        response = value,
        model = viewModel,
        currentUser = currentUser ?: LucraUser.empty()
      ).handle()
    }
  }
}
