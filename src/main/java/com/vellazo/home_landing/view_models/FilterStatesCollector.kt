/*
 * Every combined filter-state emission, whatever its contents, makes the view model reload the
 * feed with its contests cleared.
 */
package com.vellazo.home_landing.view_models

import kotlinx.coroutines.flow.FlowCollector

internal class FilterStatesCollector(private val viewModel: HomeViewModel) : FlowCollector<Array<Any?>> {
    override suspend fun emit(value: Array<Any?>) {
        viewModel.refreshFeed(clearContests = true)
    }
}
