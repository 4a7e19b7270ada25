/*
 * Drives the real MainActivity through Compose UI tests on a fixed 411 by 891 dp screen, each test
 * starting once the feed shows COMING UP. Tests act through visible text and content descriptions,
 * then check the contests stored on the server and the outside requests recorded for destinations
 * MainActivity does not host. Accepting goes through location, CONFIRM and ALLOW in
 * acceptFirstCard, and typed search is followed by advance before the feed is expected to change.
 */
package com.vellazo.home_landing

import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeUp
import com.vellazo.data.model.Configuration
import com.vellazo.matchup.MatchupStatus
import com.vellazo.matchup.MatchupType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 1 to 10: the home screen as MainActivity starts it, on the seeded server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeJobsTest {
    /**
     * Launches MainActivity itself, so the home screen runs on the app's dependencies and seeded
     * server.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun feedLoaded() = rule.waitForText("COMING UP")

    /**
     * Reads one contest straight from the server to see what a UI action changed; single throws
     * unless exactly one comes back.
     */
    private fun contest(id: String) = runBlocking { server.contests(listOf(id)) }.single()

    /**
     * Grants location first, then taps ACCEPT on the top card and answers the two dialogs in
     * order.
     */
    private fun acceptFirstCard() {
        grantLocation()
        rule.waitForText("ACCEPT")
        rule.onAllNodesWithText("ACCEPT")[0].performClick()
        rule.onNodeWithText("CONFIRM").performClick()
        rule.onNodeWithText("ALLOW").performClick()
    }

    @Test
    fun feedShowsFundsBadgeRecommendationsAndContests() {
        rule.waitForText("$75.00")
        // the bolt of a user without avatar, and the notification badge
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Lucra Icon").fetchSemanticsNodes().size == 2 }
        // A recommendation and the top contest are both shown.
        rule.waitForText("Jalen Hurts vs Daniel Jones")
        rule.onNodeWithText("Pool: first to 5 racks").assertExists()
    }

    @Test
    fun searchReloadsFeedWithMatchesOrComingSoon() {
        // On the home screen the only text field is the feed search.
        rule.onNode(hasSetTextAction()).performTextInput("giants")
        advance()
        rule.waitForNoText("Pool: first to 5 racks")
        rule.waitForText("Eagles vs Giants: over 45.5 points?")
        rule.onNode(hasSetTextAction()).performTextInput("zzz")
        advance()
        // A search that matches nothing shows the coming-soon message instead of an empty list.
        rule.waitForText("Matchups Coming Soon")
    }

    @Test
    fun sortReloadsFeedInChosenOrder() {
        rule.onNodeWithText("Newest").performClick()
        rule.onNodeWithText("Select Sort Order").assertExists()
        rule.onNodeWithText("Highest Wager").performClick()
        advance()
        // the cards come in the server's order: $60 first, then $40
        val sixty = "Cowboys vs Packers: first to score"
        val forty = "Warriors vs Knicks: who wins?"
        rule.waitForText(sixty)
        rule.onNodeWithText("Pool: first to 5 racks").assertDoesNotExist()
        assertEquals(listOf(sixty, forty), rule.topDown(sixty, forty))
        // The sort button now shows the chosen order.
        rule.onNodeWithText("Highest Wager").assertExists()
    }

    @Test
    fun filterSheetAppliesSportAndGameThenResets() {
        rule.onNodeWithText("Filters").performClick()
        rule.waitForText("Basketball")
        rule.onNodeWithText("Eagles").assertExists()
        rule.onNodeWithText("Basketball").performClick()
        rule.waitForNoText("Eagles")
        rule.onNodeWithText("Lakers").assertExists()
        rule.onNodeWithContentDescription("Search feed").performClick()
        // The sheet's own search field is the second text field and gets focus when the search
        // icon is tapped.
        rule.onAllNodes(hasSetTextAction())[1].assertIsFocused().performTextInput("Knicks")
        advance()
        rule.waitForNoText("Lakers")
        // Picks the Knicks game, not the search field that also holds Knicks.
        rule.onNode(hasText("Knicks") and !hasSetTextAction()).performClick()
        rule.onNodeWithText("DONE").performClick()
        rule.waitForNoText("Pool: first to 5 racks")
        rule.waitForText("Warriors vs Knicks: total threes")

        rule.onNodeWithText("Filters").performClick()
        // Reset brings back the unfiltered feed with the pool contest.
        rule.onNodeWithText("RESET FILTERS").performClick()
        rule.waitForText("Pool: first to 5 racks")
    }

    @Test
    fun scrollingToTheEndLoadsNextPageAndPullRefreshStartsOver() {
        // The vertically scrolling feed list.
        val list = rule.onNode(hasScrollAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
        // the next page comes back while the list is scrolled, so swipe in short steps until its
        // first contest shows
        rule.waitUntil(20_000) {
            rule.onAllNodesWithText("Sunday football bracket").fetchSemanticsNodes().isNotEmpty()
                .also { if (!it) list.performTouchInput { swipeUp(startY = centerY, endY = centerY - 250f) } }
        }
        // the user passes on the top contest elsewhere; the listed card stays until a pull
        runBlocking { server.declineContest("c-13") }
        // Back at the top, the declined c-13 still shows; pulling down reloads from the first page
        // without it.
        list.performScrollToIndex(0)
        rule.waitForText("Pool: first to 5 racks")
        list.performTouchInput { swipeDown() }
        rule.waitForNoText("Pool: first to 5 racks")
        rule.waitForText("Eagles vs Giants: who wins?")
    }

    @Test
    fun acceptingJoinsTheContestAndTakesTheWager() {
        acceptFirstCard()
        rule.waitForNoText("Pool: first to 5 racks")
        // Accepting c-13 starts it and adds it to user-1's live matchups, and the funds badge
        // drops by 7, from $75.00 to $68.00.
        assertEquals(MatchupStatus.IN_PROGRESS, contest("c-13").status)
        assertTrue(runBlocking { server.inProgress("user-1") }.any { it is MatchupType.Live && it.id == "c-13" })
        rule.waitForText("$68.00")
    }

    @Test
    fun acceptingWithoutEnoughFundsOffersAddFunds() {
        // Narrows the feed so the top card is one the user cannot afford; c-4 must stay open.
        rule.onNode(hasSetTextAction()).performTextInput("first to score")
        advance()
        rule.waitForNoText("Pool: first to 5 racks")
        acceptFirstCard()
        rule.waitForText("Not Enough Funds")
        rule.onNodeWithText("ADD FUNDS").performClick()
        assertEquals(listOf("add funds"), outsideRequests)
        assertEquals(MatchupStatus.OPEN, contest("c-4").status)
    }

    @Test
    fun acceptingOnAnInsecureDeviceAsksForVerification() {
        // With ADB enabled, accepting asks for DEVICE_SECURITY verification instead, and c-13
        // stays open.
        Settings.Global.putInt(rule.activity.contentResolver, Settings.Global.ADB_ENABLED, 1)
        acceptFirstCard()
        rule.waitForText("VERIFY")
        rule.onNodeWithText("VERIFY").performClick()
        assertEquals(listOf("verification DEVICE_SECURITY"), outsideRequests)
        assertEquals(MatchupStatus.OPEN, contest("c-13").status)
    }

    @Test
    fun acceptRefusedByTheServerShowsAlert() {
        // A closed account makes the server refuse the accept; the alert shows the server's
        // reason.
        runBlocking { server.closeAccount() }
        acceptFirstCard()
        rule.waitForText("Unable to update matchup")
        rule.onNodeWithText("Account closed").assertExists()
    }

    @Test
    fun passingDeclinesTheContestForThisUser() {
        rule.onAllNodesWithText("PASS")[0].performClick()
        rule.onNodeWithText("Pass on this matchup?").assertExists()
        rule.onNodeWithText("PROCEED").performClick()
        rule.waitForNoText("Pool: first to 5 racks")
        // Passing only hides the card for this user; the contest itself stays open.
        assertEquals(MatchupStatus.OPEN, contest("c-13").status)
    }

    @Test
    fun createButtonOffersBothKindsOrHandsOnDirectly() {
        rule.onNodeWithText("+").performClick()
        rule.onNodeWithText("Sports Matchup").performClick()
        // With only GYP allowed, + skips the choice and hands on straight away, hence create
        // recreational game as the second request.
        server.configuration = Configuration(allowedContestTypes = "GYP")
        rule.waitForIdle()
        rule.onNodeWithText("+").performClick()
        rule.onNodeWithText("Recreational Game").assertDoesNotExist()
        assertEquals(listOf("create sports contest null", "create recreational game"), outsideRequests)
    }

    @Test
    fun cardActionsReachTheirCallbacks() {
        // The card, CREATE SIMILAR and CREATE each reach their own callback, in that order.
        rule.onNodeWithText("Pool: first to 5 racks").performClick()
        rule.onAllNodesWithText("CREATE SIMILAR")[0].performClick()
        rule.onAllNodesWithText("CREATE")[0].performClick()
        assertEquals(
            listOf("contest details c-13", "create sports contest c-13", "create recommended p-1 p-2 m-1"),
            outsideRequests,
        )
    }
}
