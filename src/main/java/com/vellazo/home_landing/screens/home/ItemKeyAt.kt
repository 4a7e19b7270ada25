/*
 * Maps a list index to its item's key; indexes outside items throw.
 */
package com.vellazo.home_landing.screens.home

class ItemKeyAt<T>(
    private val key: ((item: T) -> Any),
    private val items: List<T>
): Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
