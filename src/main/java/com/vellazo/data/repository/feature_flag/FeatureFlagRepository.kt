/*
 * Reads the server's feature gates.
 */
package com.vellazo.data.repository.feature_flag

import com.vellazo.data.ServerApi
import com.vellazo.data.repository.feature_flag.impl.Gate

class FeatureFlagRepository(private val api: ServerApi) {
    /** A gate the server cannot answer for stays closed. */
    suspend fun checkGate(gate: Gate): Boolean = runCatching { api.gate(gate.name) }.getOrDefault(false)
}
