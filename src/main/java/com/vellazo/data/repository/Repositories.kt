/*
 * The client side of the server: each repository asks the server for what its callers need and
 * hands the answers on as Async flows.
 */
package com.vellazo.data.repository

import com.vellazo.LucraNotification
import com.vellazo.LucraReferral
import com.vellazo.LucraUser
import com.vellazo.UserPreferences
import com.vellazo.common.Async
import com.vellazo.common.Success
import com.vellazo.common.Uninitialized
import com.vellazo.data.ServerApi
import com.vellazo.data.attempt
import com.vellazo.data.model.Configuration
import com.vellazo.data.request
import com.vellazo.data.subscribe
import com.vellazo.support.SupportComment
import com.vellazo.support.SupportTicket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn

class UserRepository(private val api: ServerApi, private val preferences: UserPreferences, scope: CoroutineScope) {
    private val user = MutableStateFlow<Async<LucraUser?>>(Uninitialized)

    /** The signed-in user as the server has them now; Success(null) once signed out. */
    val currentUserFlow: StateFlow<Async<LucraUser?>> = user

    init {
        combine(api.session, api.changes) { id, _ -> id }
            .onEach { id -> user.value = attempt { id?.let { api.user(it) } } }
            .launchIn(scope)
    }

    /** The session's user id, or null when nobody is signed in. */
    suspend fun waitForUserId(): String? = api.session.value

    /** Suspends until somebody is signed in. */
    suspend fun waitForLoggedInStateAndGetId(): String = api.session.filterNotNull().first()

    fun subForNotifications(page: Int, scope: CoroutineScope): Flow<Async<List<LucraNotification>>> =
        api.subscribe { api.notifications(page) }.shareIn(scope, SharingStarted.WhileSubscribed(), replay = 1)

    /** Forgets the user and what this device kept for them. */
    fun signOutUser() {
        user.value = Success(null)
        preferences.clear()
    }
}

class FundsRepository(private val api: ServerApi) {
    fun getLucraBucksTransactionTotal(): Flow<Async<Int>> = api.subscribe { api.lucraBucksTotal() }
}

class ReferralRepository(private val api: ServerApi) {
    fun referralsInvolving(scope: CoroutineScope, userId: String): Flow<Async<List<LucraReferral>>> =
        api.subscribe { api.referrals(userId) }.shareIn(scope, SharingStarted.WhileSubscribed(), replay = 1)
}

class ConfigurationRepository(private val api: ServerApi, scope: CoroutineScope) {
    /** Null until the server first answers, then its configuration after every change. */
    val latestConfiguration: StateFlow<Configuration?> = api.changes
        .map { (attempt { api.configuration() } as? Success)?.invoke() }
        .filterNotNull()
        .stateIn(scope, SharingStarted.Eagerly, null)
}

class AccountRepository(private val api: ServerApi) {
    fun closeAccount(): Flow<Async<String>> = request { api.closeAccount() }
}

class CustomerServiceRepository(private val api: ServerApi) {
    fun submitSupportRequest(title: String, description: String, tags: List<String>): Flow<Async<SupportTicket>> =
        request { api.submitTicket(title, description, tags) }

    fun getAllRequests(): Flow<Async<List<SupportTicket>>> = request { api.tickets() }

    fun getAllCommentsForRequests(id: Int): Flow<Async<Pair<SupportTicket?, List<SupportComment>>>> =
        request { api.ticketWithComments(id) }

    fun addCommentToRequest(ticketId: String, body: String): Flow<Async<SupportComment>> =
        request { api.addComment(ticketId, body) }
}

/** Which kinds of contest a user may create, and whether only free-to-play ones. */
sealed class AllowedContestTypeConfiguration(val isFTPOnly: Boolean) {
    class Both(isFTPOnly: Boolean) : AllowedContestTypeConfiguration(isFTPOnly)
    class GYP(isFTPOnly: Boolean) : AllowedContestTypeConfiguration(isFTPOnly)
    class SYW(isFTPOnly: Boolean) : AllowedContestTypeConfiguration(isFTPOnly)

    companion object {
        fun of(configuration: Configuration) = when (configuration.allowedContestTypes) {
            "GYP" -> GYP(configuration.ftpOnly)
            "SYW" -> SYW(configuration.ftpOnly)
            else -> Both(configuration.ftpOnly)
        }
    }
}
