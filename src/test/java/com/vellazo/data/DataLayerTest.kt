package com.vellazo.data

import com.vellazo.Balance
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.common.Uninitialized
import com.vellazo.common.getTimeAgo
import com.vellazo.common.roundTwoDecimalString
import com.vellazo.common.toMonthDayYear
import com.vellazo.data.repository.contest_repository.OrderBy
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.home_landing.app
import com.vellazo.home_landing.server
import com.vellazo.home_landing.until
import com.vellazo.matchup.MatchupStatus
import com.vellazo.matchup.MatchupType
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The own code the jobs rest on: Async, the formatting helpers and the repositories on the server. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val deps get() = app.sdkDependencies


    /** The answer of a one-shot request, which must come as Loading and then that answer. */
    private fun <T> answer(flow: Flow<Async<T>>): Async<T> = runBlocking { flow.toList() }.also {
        assertEquals(2, it.size)
        assertTrue(it[0] is Loading)
    }[1]

    private fun page(
        order: OrderBy = OrderBy.CREATED_DESC, max: Int = 10, cursor: String? = null, search: String? = null,
        sports: List<String>? = null, schedules: List<String>? = null, asUser: Boolean = true,
    ): Pair<String?, List<MatchupType>> = (answer(deps.contestRepository.queryMatchupTypes(
        asUser, 0, max, order, schedules, search, sports, cursor)) as Success).invoke()

    private val Pair<String?, List<MatchupType>>.ids get() = second.map { it.id }

    @Test
    fun asyncHoldsAValueOnlyWhenSuccessful() {
        val success: Async<Int> = Success(7)
        val states = listOf(Uninitialized, Loading<Int>(), Fail<Int>(IllegalStateException("x")), success)
        assertEquals(listOf(null, null, null, 7), states.map { it() })
        assertEquals(listOf(false, false, false, true), states.map { Async.isSuccessful(it) })
        assertEquals(listOf(false, true, false, false), states.map { Async.isLoading(it) })
        assertEquals(listOf(null, null, null, success), states.map { Async.asSuccess(it) })
    }

    @Test
    fun numbersAndDatesAreFormattedTheUsWayWhateverTheDefaultLocale() {
        val default = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals(listOf("12.50", "3.14", "0.67", "1234.00"),
                listOf(12.5, 3.14159, 2.0 / 3, 1234.0).map { roundTwoDecimalString(it) })
            val now = Date(1_760_000_000_000L)
            fun ago(millis: Long) = Date(now.time - millis).getTimeAgo(now)
            assertEquals(listOf("Just now", "Just now", "5m ago", "3h ago", "2d ago"),
                listOf(-60_000L, 59_000L, 5 * MINUTE + 1, 3 * HOUR, 2 * DAY + HOUR).map { ago(it) })
            val october2 = GregorianCalendar(2025, 9, 2, 12, 0).time
            assertEquals("October 2, 2025", toMonthDayYear(october2))
            assertEquals("October 2, 2025", october2.getTimeAgo(Date(october2.time + 7 * DAY)))
        } finally {
            Locale.setDefault(default)
        }
    }

    @Test
    fun feedPagesByCursorInTheRequestedOrderWithoutRepeats() {
        val first = page()
        assertEquals(listOf("c-13", "c-1", "c-9", "c-3", "c-5", "c-7", "c-14", "c-11", "c-8", "c-2"), first.ids)
        assertNotNull(first.first)
        val second = page(cursor = first.first)
        assertEquals(listOf("t-1", "c-10", "c-4", "c-12", "c-6"), second.ids)
        assertNull(second.first)

        val walked = mutableListOf<MatchupType>()
        var cursor: String? = null
        do {
            val next = page(OrderBy.WAGER_DESC, max = 4, cursor = cursor)
            assertTrue(next.second.size <= 4)
            walked += next.second
            cursor = next.first
        } while (cursor != null)
        assertEquals(15, walked.map { it.id }.distinct().size)
        assertEquals(walked.map { it.wagerAmount }.sortedDescending(), walked.map { it.wagerAmount })
        assertEquals(listOf(60.0, 40.0, 35.0, 30.0), walked.take(4).map { it.wagerAmount })
    }

    @Test
    fun feedFiltersBySearchSportAndSchedule() {
        assertEquals(listOf("c-1", "c-2"), page(search = "giants").ids)
        val basketball = page(sports = listOf("sport-basketball"))
        assertEquals(setOf("c-5", "c-6", "c-7", "c-8"), basketball.ids.toSet())
        assertEquals(setOf("c-3", "c-4", "t-1"), page(schedules = listOf("s-2")).ids.toSet())
        assertEquals(emptyList<String>(), page(search = "giants", sports = listOf("sport-basketball")).ids)
    }

    @Test
    fun acceptJoinsTheUserAndTakesTheWagerOrIsRefusedWhenFundsAreShort() {
        val accepted = answer(deps.contestRepository.acceptContest("c-1", Balance.CASH)) as Success
        assertEquals(MatchupStatus.IN_PROGRESS, accepted().status)
        assertTrue(accepted().teams[1].has("user-1"))
        assertEquals(40.0, runBlocking { server.user("user-1") }.privateInfo!!.cashBalance, 0.0)
        assertFalse("c-1" in page(asUser = false).ids)

        val refused = answer(deps.contestRepository.acceptContest("c-4", Balance.CASH)) as Fail
        assertEquals("Insufficient funds", refused.error.message)
        assertEquals(40.0, runBlocking { server.user("user-1") }.privateInfo!!.cashBalance, 0.0)
        assertTrue("c-4" in page().ids + page(cursor = page().first).ids)
    }

    @Test
    fun declineHidesTheContestFromThatUsersFeedOnly() {
        assertTrue(answer(deps.contestRepository.declineContest("c-3")) is Success)
        assertFalse("c-3" in page().ids)
        assertTrue("c-3" in page(asUser = false).ids)
        server.signIn("user-3")
        assertTrue("c-3" in page().ids)
    }

    @Test
    fun subscriptionsAnswerAgainAfterEachChange() = runBlocking {
        val totals = async(start = CoroutineStart.UNDISPATCHED) {
            deps.fundsRepository.getLucraBucksTransactionTotal().take(3).toList()
        }
        answer(deps.contestRepository.acceptContest("c-13", Balance.LUCRA_BUCKS))
        val (loading, before, after) = totals.await()
        assertTrue(loading is Loading)
        assertEquals(25 to 18, before() to after())
    }

    @Test
    fun signOutEndsTheSessionForEveryRepository() {
        val auth = deps.authManager
        until { deps.userRepository.currentUserFlow.value.invoke()?.id == "user-1" }
        assertTrue(runBlocking { auth.isSignedIn().first() })
        assertTrue(answer(auth.signOut(app)) is Success)
        assertFalse(runBlocking { auth.isSignedIn().first() })
        until { deps.userRepository.currentUserFlow.value.let { it is Success && it() == null } }
        assertEquals("Not signed in",
            (answer(deps.customerServiceRepository.getAllRequests()) as Fail).error.message)
    }

    @Test
    fun supportTicketsKeepTheirCommentsAndAnUnknownIdFails() {
        val support = deps.customerServiceRepository
        val ticket = (answer(support.submitSupportRequest("Late payout", "Still nothing.", listOf("category:Funds")))
            as Success).invoke()
        assertEquals("1002", ticket.id)
        assertEquals(listOf("1002", "1001"), (answer(support.getAllRequests()) as Success).invoke().map { it.id })
        assertTrue(answer(support.addCommentToRequest("1002", "Any update?")) is Success)
        val (stored, comments) = (answer(support.getAllCommentsForRequests(1002)) as Success).invoke()
        assertEquals(listOf("category:Funds"), stored!!.tags)
        assertEquals(listOf("Any update?"), comments.map { it.body })
        assertNotNull(comments.single().createdAt)
        assertEquals(3, (answer(support.getAllCommentsForRequests(1001)) as Success).invoke().second.size)
        assertTrue(answer(support.getAllCommentsForRequests(9999)) is Fail)
    }

    @Test
    fun gateFollowsTheServer() = runBlocking {
        assertTrue(deps.featureFlagRepository.checkGate(Gate.REAL_MONEY_ACTIONS_ENABLED))
        server.setGate(Gate.REAL_MONEY_ACTIONS_ENABLED.name, false)
        assertFalse(deps.featureFlagRepository.checkGate(Gate.REAL_MONEY_ACTIONS_ENABLED))
    }

    private companion object {
        const val MINUTE = 60_000L
        const val HOUR = 60 * MINUTE
        const val DAY = 24 * HOUR
    }
}
