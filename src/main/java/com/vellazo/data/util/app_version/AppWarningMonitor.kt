/*
 * Watches the server's configuration for a minimum app version above this one.
 */
package com.vellazo.data.util.app_version

import com.vellazo.data.repository.ConfigurationRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Sets updateRequired once tryStartMonitoring runs and a configuration arrives; before that it
 * reads false.
 */
class AppWarningMonitor(
    private val configurationRepository: ConfigurationRepository,
    private val versionCode: Int,
    private val scope: CoroutineScope,
) {
    private val _updateRequired = MutableStateFlow(false)
    val updateRequired: StateFlow<Boolean> = _updateRequired
    /**
     * Set on the first start and never cleared, so monitoring lasts as long as scope does.
     */
    private var monitoring: Job? = null

    /** Starts once; later calls find it running. */
    fun tryStartMonitoring() {
        if (monitoring != null) return
        monitoring = scope.launch {
            // filterNotNull skips the StateFlow's initial null from before the server's first
            // answer.
            configurationRepository.latestConfiguration.filterNotNull().collect {
                // Recomputed for every configuration, so it can go back to false. For example,
                // version 41 against minimum 42 gives true, and 42 against 42 gives false.
                _updateRequired.value = versionCode < it.minimumVersionCode
            }
        }
    }
}
