/*
 * Snapshots the current value of each given StateFlow into a new array, keeping their input order.
 */
package com.vellazo.home_landing.view_models

import kotlinx.coroutines.flow.StateFlow

class CombinedStateValues(private val stateFlows: Array<StateFlow<*>>) : Function0<Array<Any?>> {
    override fun invoke(): Array<Any?> {
        return stateFlows.map { it.value }.toTypedArray()
    }
}
