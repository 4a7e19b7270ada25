/*
 * Follows the sign-in session and ends it.
 */
package com.vellazo.auth

import android.content.Context
import com.vellazo.common.Async
import com.vellazo.data.ServerApi
import com.vellazo.data.request
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class AuthManager(private val api: ServerApi) {
    fun isSignedIn(): Flow<Boolean> = api.session.map { it != null }.distinctUntilChanged()

    /** Loading, then Success once the session has ended. */
    fun signOut(context: Context): Flow<Async<Unit>> = request { api.signOut() }
}
