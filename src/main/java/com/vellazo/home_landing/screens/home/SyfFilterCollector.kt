/*
 * Collects a flow of SYWMatchupFilters by passing each emitted value straight to the
 * syfFilterApplied callback.
 */
package com.vellazo.home_landing.screens.home

import kotlinx.coroutines.flow.FlowCollector

internal class SyfFilterCollector(
    private val syfFilterApplied: (SYWMatchupFilters) -> Unit
): FlowCollector<SYWMatchupFilters> {
    override suspend fun emit(value: SYWMatchupFilters) {
        syfFilterApplied(value)
    }
}
