/*
 * Collects contest values and hands each one, with the view model and current user, to a
 * PublicContestsResponseHandler run on the given dispatcher.
 */
package com.vellazo.home_landing.view_models

import com.vellazo.LucraUser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class ContestsCollector<T>(
  private val dispatcher: CoroutineDispatcher,
  private val viewModel: HomeViewModel,
  private val currentUser: LucraUser?
) : FlowCollector<T> {
  /**
   * Every emission suspends until the handler finishes on the dispatcher, so emissions apply
   * one at a time.
   */
  override suspend fun emit(value: T) {
    withContext(dispatcher) {
      PublicContestsResponseHandler(
        value = value,
        model = viewModel,
        currentUser = currentUser ?: LucraUser.empty()
      ).handle()
    }
  }
}
