/*
 * Ignores its argument and always returns null, whatever item it gets.
 */
package com.vellazo.home_landing.screens.home

/** Default content type: no type for any item. */
object DefaultContentType: Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
