/*
 * Leaves a trail of what the app did, for crash and support reports.
 */
package com.vellazo.logger

import timber.log.Timber

class LucraLogger {
    private val _breadcrumbs = mutableListOf<String>()
    val breadcrumbs: List<String> get() = _breadcrumbs

    fun breadcrumb(message: String) {
        _breadcrumbs += message
        Timber.tag("Breadcrumb").i(message)
    }
}
