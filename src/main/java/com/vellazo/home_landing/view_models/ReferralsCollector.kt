/*
 * Forwards every referrals response, including failures and non-final states, unfiltered to
 * handleReferralResponse, unlike the other collectors, which check for Success and Fail
 * themselves.
 */
package com.vellazo.home_landing.view_models

import com.vellazo.LucraReferral
import com.vellazo.common.Async
import kotlinx.coroutines.flow.FlowCollector

internal class ReferralsCollector(private val viewModel: HomeViewModel):
    FlowCollector<Async<List<LucraReferral>>> {
    override suspend fun emit(response: Async<List<LucraReferral>>) {
        viewModel.handleReferralResponse(response)
    }
}
