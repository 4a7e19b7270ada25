/*
 * Supplies a fresh all-null array sized to the number of combined flows.
 */
package com.vellazo.home_landing.view_models

import kotlinx.coroutines.flow.Flow

class CombinedStateArrayFactory(private val flows: Array<Flow<*>>) : Function0<Array<Any?>> {
    override fun invoke(): Array<Any?> {
        return arrayOfNulls(flows.size)
    }
}
