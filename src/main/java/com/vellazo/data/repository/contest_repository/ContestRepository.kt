/*
 * Queries, subscriptions and answers on the server's contests.
 */
package com.vellazo.data.repository.contest_repository

import com.vellazo.Balance
import com.vellazo.RecommendedMatchup
import com.vellazo.common.Async
import com.vellazo.data.ServerApi
import com.vellazo.data.MatchupQuery
import com.vellazo.data.attempt
import com.vellazo.data.request
import com.vellazo.data.subscribe
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.sports_contests.LucraSchedule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

/** The orders the server can sort the public feed in. */
enum class OrderBy { CREATED_DESC, CREATED_ASC, WAGER_DESC, WAGER_ASC }

/**
 * Wraps each contest call on ServerApi in request, which emits Loading and then one answer, or
 * subscribe, which answers again after every server change. attempt is used where a single Async
 * is wanted without a flow.
 */
class ContestRepository(private val api: ServerApi) {

    /**
     * Returns the next page's cursor, null on the last page, with the page itself. Pass that
     * cursor back to fetch the next page. userAuthedIn becomes viewAsUser, and max is the page
     * size.
     */
    fun queryMatchupTypes(
        userAuthedIn: Boolean,
        first: Int,
        max: Int,
        orderBy: OrderBy,
        scheduleId: List<String>?,
        searchText: String?,
        sportId: List<String>?,
        cursor: String?,
    ): Flow<Async<Pair<String?, List<MatchupType>>>> = request {
        // first is kept for the callers; the cursor carries the position
        api.publicMatchups(MatchupQuery(userAuthedIn, max, orderBy, scheduleId, searchText, sportId, cursor))
    }

    /**
     * Not shared, so every collector runs its own subscription and queries the server separately.
     */
    fun subscribeTopLevelMatchupTypeContests(ids: List<String>): Flow<Async<List<TopLevelMatchupType>>> =
        api.subscribe { api.contests(ids) }

    /**
     * Suspends for one answer. Failures arrive as Fail instead of being thrown, and cancellation
     * still propagates.
     */
    suspend fun queryContests(ids: List<String>): Async<List<TopLevelMatchupType>>? = attempt { api.contests(ids) }

    /**
     * Shared in the given scope with replay 1, so a late collector gets the last answer. Each call
     * builds a new shared flow, so callers should keep one. The upstream stops when the last
     * collector leaves.
     */
    fun findAndSubRecommendedMatchups(scope: CoroutineScope): Flow<Async<List<RecommendedMatchup>>> =
        api.subscribe { api.recommendedMatchups() }.shareIn(scope, SharingStarted.WhileSubscribed(), replay = 1)

    /**
     * Cold: every collection queries the server again.
     */
    fun queryActiveSchedules(): Flow<Async<List<LucraSchedule>>> = request { api.activeSchedules() }

    /**
     * Nothing is sent until the flow is collected. Collecting it twice sends the acceptance twice.
     */
    fun acceptContest(contestId: String, balance: Balance): Flow<Async<MatchupType>> =
        request { api.acceptContest(contestId, balance) }

    /**
     * Like acceptContest, each collection sends one decline.
     */
    fun declineContest(contestId: String): Flow<Async<Unit>> = request { api.declineContest(contestId) }
}

/**
 * Contest queries that depend on the user or their sign-in state.
 */
class CompositeContestRepository(private val api: ServerApi) {

    /** The user's contests in progress, again after every change on the server. */
    fun subAndQueryAllInProgress(scope: CoroutineScope, pUserId: String): Flow<Async<List<MatchupType>>> =
        api.subscribe { api.inProgress(pUserId) }.shareIn(scope, SharingStarted.WhileSubscribed(), replay = 1)

    /**
     * When signed out, it gives Success(emptyList()) without asking the server.
     */
    suspend fun queryTopLevelContests(userAuthedIn: Boolean, contestIds: List<String>): Async<List<TopLevelMatchupType>> =
        attempt { if (userAuthedIn) api.contests(contestIds) else emptyList() }
}
