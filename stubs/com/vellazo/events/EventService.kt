/*
 * Stand-in for the analytics sink: it keeps the events it is sent, in order.
 */
package com.vellazo.events

class EventService {
    private val _events = mutableListOf<Pair<String, Map<String, Any?>>>()
    val events: List<Pair<String, Map<String, Any?>>> get() = _events

    fun track(name: String, properties: Map<String, Any?> = emptyMap()) {
        _events += name to properties
    }
}
