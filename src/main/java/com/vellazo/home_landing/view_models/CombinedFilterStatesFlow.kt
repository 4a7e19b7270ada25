// combineInternal is a published internal API of kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.vellazo.home_landing.view_models

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

/**
 * Merges several flows into one stream of arrays holding each flow's latest value, in input order.
 */
class CombinedFilterStatesFlow(private val flows: Array<Flow<*>>) : Flow<Array<Any?>> {
    override suspend fun collect(collector: FlowCollector<Array<Any?>>) {
        // Emits nothing until every flow has emitted once; the factory supplies a new array each
        // time, so an emitted array is not rewritten later.
        return collector.combineInternal(
            flows,
            CombinedStateArrayFactory(flows)
        ) {
            emit(it)
        }
    }
}
