/*
 * Publishes each successful recommended-matchups result as the view model's banner items. Failures
 * are logged and leave the current banners unchanged, and other Async states are ignored.
 */
package com.vellazo.home_landing.view_models

import com.vellazo.RecommendedMatchup
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class RecommendedMatchupsCollector(private val viewModel: HomeViewModel):
    FlowCollector<Async<List<RecommendedMatchup>>> {
    override suspend fun emit(response: Async<List<RecommendedMatchup>>) {
        if (response is Success) {
            // A new mutable list receives the elements, so bannerItems never shares the list
            // instance held by the response.
            val bannerList: MutableList<RecommendedMatchup> = mutableListOf()
            bannerList.addAll(response())
            viewModel.bannerItems = bannerList
        }
        else if (response is Fail) {
            Timber.e(response.error, "Recommended matchups failed to subscribe to recommended matchups")
        }
    }
}
