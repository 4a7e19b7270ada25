/*
 * Copies each successful notifications result onto the view model along with its count. Failures
 * are logged and other Async states are ignored, so the last list stays in place.
 */
package com.vellazo.home_landing.view_models

import com.vellazo.LucraNotification
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class NotificationsCollector(private val viewModel: HomeViewModel):
    FlowCollector<Async<List<LucraNotification>>> {
    override suspend fun emit(response: Async<List<LucraNotification>>) {
        if (response is Success) {
            viewModel.notificationList = response()
            // The count is taken from the list just stored, so the two stay in step; for example,
            // three notifications give a count of 3.
            viewModel.notificationCount = viewModel.notificationList.size
        }
        else if (response is Fail) {
            Timber.e(response.error, "Failed to query/subscribe to notifications: ${response.error.message}")
        }
    }
}
