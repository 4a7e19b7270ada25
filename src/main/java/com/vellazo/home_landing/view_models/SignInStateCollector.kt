/*
 * Reacts to sign-in state updates: a signed-out result drops the cached user, every successful
 * result refreshes the view model state, and failures are only logged.
 */
package com.vellazo.home_landing.view_models

import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class SignInStateCollector(private val viewModel: HomeViewModel):
    FlowCollector<Async<Boolean>> {
    override suspend fun emit(isUserSignedInResult: Async<Boolean>) {
        if (isUserSignedInResult is Success) {
            if (!isUserSignedInResult()) {
                // Cleared before refreshState, so the refresh that follows runs without the
                // signed-out user.
                viewModel.currentUser = null
            }

            viewModel.refreshState(true, false)
        }
        else if (isUserSignedInResult is Fail) {
            Timber.e(isUserSignedInResult.error, "Failed to monitor sign in state")
        }
    }
}
