/*
 * The operations the repositories ask of the server. Every call acts for the signed-in user of
 * the session and throws when the server refuses it.
 */
package com.vellazo.data

import com.vellazo.Balance
import com.vellazo.LucraNotification
import com.vellazo.LucraReferral
import com.vellazo.LucraUser
import com.vellazo.RecommendedMatchup
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.contest_repository.OrderBy
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.support.SupportComment
import com.vellazo.support.SupportTicket
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow

interface ServerApi {
    /** Counts the server's changes, so a subscription can query again after each one. */
    val changes: StateFlow<Long>

    /** The signed-in user's id; null when the session has ended. */
    val session: StateFlow<String?>

    suspend fun user(id: String): LucraUser
    suspend fun signOut()
    suspend fun configuration(): Configuration
    suspend fun gate(name: String): Boolean

    /** One page of public matchups and the cursor of the next page, null on the last. */
    suspend fun publicMatchups(query: MatchupQuery): Pair<String?, List<MatchupType>>
    suspend fun contests(ids: List<String>): List<TopLevelMatchupType>
    suspend fun inProgress(userId: String): List<MatchupType>
    suspend fun activeSchedules(): List<LucraSchedule>
    suspend fun recommendedMatchups(): List<RecommendedMatchup>
    suspend fun acceptContest(contestId: String, balance: Balance): MatchupType
    suspend fun declineContest(contestId: String)

    /** One page, counted from 1, of the signed-in user's notifications. */
    suspend fun notifications(page: Int): List<LucraNotification>
    suspend fun referrals(userId: String): List<LucraReferral>
    suspend fun lucraBucksTotal(): Int

    suspend fun submitTicket(title: String, description: String, tags: List<String>): SupportTicket
    suspend fun tickets(): List<SupportTicket>
    suspend fun ticketWithComments(id: Int): Pair<SupportTicket?, List<SupportComment>>
    suspend fun addComment(ticketId: String, body: String): SupportComment

    /** "CLOSED", or "CLOSED_PENDING" while the user still has contests in progress. */
    suspend fun closeAccount(): String
}

data class MatchupQuery(
    val viewAsUser: Boolean,
    val max: Int,
    val orderBy: OrderBy,
    val scheduleIds: List<String>?,
    val searchText: String?,
    val sportIds: List<String>?,
    val cursor: String?,
)

suspend fun <T> attempt(call: suspend () -> T): Async<T> =
    try {
        Success(call())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Fail(e)
    }

/** Loading, then the one answer. */
fun <T> request(call: suspend () -> T): Flow<Async<T>> = flow {
    emit(Loading())
    emit(attempt(call))
}

/** Loading, then an answer now and again after every change on the server. */
fun <T> ServerApi.subscribe(call: suspend () -> T): Flow<Async<T>> = flow {
    emit(Loading())
    changes.collect { emit(attempt(call)) }
}
