/*
 * Stores a successful Lucra Bucks total on the view model and logs it. Failures are only logged,
 * and any other Async state is ignored, which leaves the previous total in place.
 */
package com.vellazo.home_landing.view_models

import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class LucraBucksTransactionTotalCollector(private val viewModel: HomeViewModel):
    FlowCollector<Async<Int>> {
    override suspend fun emit(response: Async<Int>) {
        if (response is Success) {
            viewModel.lucraBucksEarned = response()
            Timber.i("referralCount: ${viewModel.lucraBucksEarned}")
        }
        else if (response is Fail) {
            Timber.e(response.error, "Failed to get Lucra Bucks transaction total: ${response.error.message}")
        }
    }
}
