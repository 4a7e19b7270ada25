/*
 * The state of a value that is loaded asynchronously: not started, loading, loaded or failed.
 * Abstract rather than sealed, so a `when` statement may list only the states it handles.
 */
package com.vellazo.common

abstract class Async<out T>(private val value: T?) {

    /**
     * The loaded value, or null in every state but Success.
     */
    open operator fun invoke(): T? = value

    companion object {
        fun isSuccessful(async: Async<*>): Boolean = async is Success

        fun <T> asSuccess(async: Async<T>): Success<T>? = async as? Success<T>

        fun isLoading(async: Async<*>): Boolean = async is Loading
    }
}

object Uninitialized : Async<Nothing>(null)

class Loading<out T> : Async<T>(null)

class Success<out T>(private val value: T) : Async<T>(value) {
    override operator fun invoke(): T = value
}

class Fail<out T>(val error: Throwable) : Async<T>(null)
