/*
 * Collects contest values and hands each one, with the view model and current user, to a
 * ContestsUpdate block run on the given dispatcher.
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
   * Every emission suspends until ContestsUpdate finishes on the dispatcher, so emissions apply
   * one at a time.
   */
  override suspend fun emit(value: T) {
    withContext(
      dispatcher,
      ContestsUpdate(
        contests = value,
        viewModel = viewModel,
        currentUser = currentUser
      )
    )
  }
}
