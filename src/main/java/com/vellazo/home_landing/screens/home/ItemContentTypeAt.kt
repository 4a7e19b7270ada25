/*
 * Maps a list index to its item's possibly null content type; bad indexes throw.
 */
package com.vellazo.home_landing.screens.home

class ItemContentTypeAt<T>(
    private val contentType: ((item: T) -> Any?),
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
