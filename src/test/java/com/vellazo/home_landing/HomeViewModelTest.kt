/*
 * Checks the home view model's public feed and live state against the seeded in-memory server:
 * paging, query cancellation, sort order, stale refresh, failed pages and sign-out. Each test
 * builds the model through loadedHome, which returns only once the first page is listed, then
 * calls the model's public methods and waits on the main looper with until or settle. The ids and
 * shown extensions reduce the model's contest lists to id lists, so expected orders compare as
 * plain lists. The seeded data gives a ten-contest first page with a cursor, then a five-contest
 * second page without one.
 */
package com.vellazo.home_landing

import androidx.lifecycle.SavedStateHandle
import com.vellazo.Balance
import com.vellazo.base_contest_list_components.ContestListUiState
import com.vellazo.data.MatchupQuery
import com.vellazo.data.ServerApi
import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.contest_repository.ContestRepository
import com.vellazo.home_landing.view_models.HomeViewModel
import com.vellazo.matchup.MatchupType
import com.vellazo.sports_contests.ContestSortItem
import com.vellazo.sports_contests.LucraSchedule.Status.UPCOMING
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home feed's rules, on the seeded in-memory server. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    /**
     * The first page in the feed's default order, ten ids, so contestShown(9) reports its last
     * item.
     */
    private val page1 = listOf("c-13", "c-1", "c-9", "c-3", "c-5", "c-7", "c-14", "c-11", "c-8", "c-2")
    /**
     * The five ids after the first page; the tests expect a null cursor once these are listed, so
     * 15 is the full feed size.
     */
    private val page2 = listOf("t-1", "c-10", "c-4", "c-12", "c-6")


    /**
     * Ids of every listed contest, in the model's order.
     */
    private val HomeViewModel.ids get() = allPublicContests.map { it.contest.id }
    /**
     * The feed as displayed, keyed by schedule status; each test here expects only the UPCOMING
     * key.
     */
    private val HomeViewModel.shown get() = publicFeedListItems.mapValues { (_, items) -> items.map { it.id } }

    /** A home view model on the app's dependencies, once its first page is listed. */
    private fun loadedHome(contestRepository: ContestRepository = app.sdkDependencies.contestRepository) =
        with(app.sdkDependencies) {
            // Only the contest repository can be swapped, so a test can wrap the server API while
            // every other dependency stays the app's own; until then waits for page 1 to be both
            // fetched and placed in the feed.
            HomeViewModel(SavedStateHandle(), fundsRepository, userPreferences, appWarningMonitor, authManager,
                featureFlagRepository, contestRepository, userRepository, referralRepository,
                configurationRepository, compositeContestRepository, lucraLogger, deviceSecurity, eventService)
        }.also { vm -> until { vm.currentPage == 1 && vm.publicFeedListItems.isNotEmpty() } }

    @Test
    fun pagingAppendsEachPageAndStopsOnceAPageHasNoCursor() {
        val vm = loadedHome()
        assertEquals(page1, vm.ids)
        assertNotNull(vm.cursor)
        // Reporting the tenth and last item as visible is what the test expects to request the
        // next page.
        vm.contestShown(9)
        // Waiting on the feed size as well keeps the assertions from running before the second
        // page reaches publicFeedListItems.
        until { vm.currentPage == 2 && vm.publicFeedListItems[UPCOMING]?.size == 15 }
        assertEquals(page1 + page2, vm.ids)
        assertNull(vm.cursor)
        assertEquals(mapOf(UPCOMING to page1 + page2), vm.shown)

        // Index 14 is the last of 15, but with a null cursor there is nothing to fetch.
        vm.contestShown(14)
        // A fixed number of looper rounds rather than a condition, because the expected outcome is
        // that nothing changes.
        settle()
        assertEquals(2, vm.currentPage)
        assertNull(vm.cursor)
        assertEquals(page1 + page2, vm.ids)
    }

    @Test
    fun newerQueryCancelsTheOlderSoOnlyItWritesTheFeed() {
        // The "giants" page is held back until the "basketball" one is listed.
        val held = CompletableDeferred<Unit>()
        // Every call goes straight to the server, except that a "giants" search, once answered,
        // suspends until held completes, so its result can only return after the "basketball" page
        // is listed.
        val vm = loadedHome(ContestRepository(object : ServerApi by server {
            override suspend fun publicMatchups(query: MatchupQuery) = server.publicMatchups(query)
                .also { if (query.searchText == "giants") held.await() }
        }))
        vm.updateSearchText("giants")
        vm.refreshFeed(clearContests = true)
        vm.updateSearchText("basketball")
        vm.refreshFeed(clearContests = true)
        until { vm.currentPage >= 1 && vm.publicFeedListItems.isNotEmpty() }
        // Releasing the older query now; settle then gives its result time to land if it were
        // going to.
        held.complete(Unit)
        settle()
        assertEquals(1, vm.currentPage)
        // A set comparison, because the point is which contests are kept, not their order.
        assertEquals(setOf("c-5", "c-6", "c-7", "c-8"), vm.ids.toSet())
        assertEquals(vm.ids.toSet(), vm.shown.getValue(UPCOMING).toSet())
    }

    @Test
    fun feedKeepsTheQueryOrderAndAppendsEachPageBelow() {
        val vm = loadedHome()
        vm.updateSortItem(ContestSortItem.OLDEST)
        // Runs 600 ms of delayed main-looper work so the debounced sort change is sent.
        advance()
        // Oldest first is the exact reverse of the default 15, so the first page runs c-6, c-12,
        // c-4 … c-7 and the second adds c-5, c-3, c-9, c-1, c-13 below it.
        val oldestFirst = (page1 + page2).reversed()
        until { vm.ids == oldestFirst.take(10) && vm.publicFeedListItems.isNotEmpty() }
        assertEquals(mapOf(UPCOMING to oldestFirst.take(10)), vm.shown)
        vm.contestShown(9)
        until { vm.publicFeedListItems[UPCOMING]?.size == 15 }
        assertEquals(mapOf(UPCOMING to oldestFirst), vm.shown)
    }

    @Test
    fun staleFeedRefreshesOnlyPastTheConfiguredMinutes() {
        val vm = loadedHome()
        server.configuration = Configuration(publicFeedBackgroundRefreshTime = 10)
        // The model reads the new configuration asynchronously, so the test waits until it holds
        // 10.
        until { vm.configuration.publicFeedBackgroundRefreshTime == 10L }
        val preferences = app.sdkDependencies.userPreferences
        val before = vm.ids

        // 6 minutes would be stale under the default 5; the configured 10 keeps the feed.
        preferences.updateLastHomeScreenToBackgroundDate(System.currentTimeMillis() - 6 * MINUTE)
        // Six minutes is below the configured 10, so the model and page count must stay as they
        // were.
        vm.refreshState()
        settle()
        assertEquals(before, vm.ids)
        assertEquals(1, vm.currentPage)

        // Eleven minutes passes the configured 10, so the feed is stale.
        preferences.updateLastHomeScreenToBackgroundDate(System.currentTimeMillis() - 11 * MINUTE)
        vm.refreshState()
        // the refresh keeps the listed contests and continues from the cursor
        until { vm.ids == page1 + page2 }
    }

    @Test
    fun failedPageSetsTheErrorStateWithItsRetry() {
        val vm = loadedHome()
        // Kept so the retry can ask for the real second page.
        val next = vm.cursor
        // A cursor the server rejects makes the next-page request fail with its "Invalid cursor"
        // message.
        vm.cursor = "not-a-cursor"
        vm.contestShown(9)
        until { vm.uiState.value is ContestListUiState.Error }
        val error = vm.uiState.value as ContestListUiState.Error
        assertEquals("Invalid cursor", error.message)
        // The failed page leaves the first page listed.
        assertEquals(page1, vm.ids)

        // Restored before retrying, so the retry carries a valid cursor.
        vm.cursor = next
        // The Error state carries its own retry action, called here on the test thread.
        runBlocking { error.retry!!() }
        until { vm.uiState.value == ContestListUiState.Success && vm.publicFeedListItems[UPCOMING]?.size == 15 }
        assertEquals(page1 + page2, vm.ids)
    }

    @Test
    fun liveStateFollowsTheServerUntilSignOut() {
        val vm = loadedHome()
        // Three live values arrive from the server separately, so the test waits for all of them.
        until { vm.inProgressContests.size == 2 && vm.lucraBucksEarned == 25 && vm.notificationCount == 3 }
        // of the server's four, an active tournament and an inactive multi-contest are left out
        assertEquals(4, runBlocking { server.inProgress("user-1") }.size)
        // The first two entries must be a live contest and a multi-contest, in that order.
        val (live, multi) = vm.inProgressContests
        assertEquals("c-live", (live as MatchupType.Live).contest.id)
        assertEquals(listOf("c-multi-1", "c-multi-2"), (multi as MatchupType.MultiContest).contests.map { it.id })

        // a contest accepted elsewhere comes back through the subscriptions
        runBlocking { server.acceptContest("c-13", Balance.LUCRA_BUCKS) }
        // Accepting c-13 moves the earned amount from 25 to 18 and adds one in-progress entry, 2
        // to 3.
        until { vm.lucraBucksEarned == 18 && vm.inProgressContests.size == 3 }

        runBlocking { server.signOut() }
        // Signing out must empty the public contest list.
        until { vm.allPublicContests.isEmpty() }
    }

    private companion object {
        /**
         * One minute in milliseconds, 60 × 1000.
         */
        const val MINUTE = 60_000L
    }
}
