/*
 * Drives the settings screens through MainActivity's UI on the in-memory server: settings rows,
 * legal links, contact-us requests, sent requests, the customer-service thread, account deletion
 * and the suspended and blocked overlays. Most tests reach settings with open and then assert on
 * texts on screen, intents recorded by Robolectric, server state, or the breadcrumbs in
 * outsideRequests. Several tests change the session mid-flow, signing in as user-3 or signing out,
 * so the next server call sees another user or none and the screen takes its empty or failure
 * branch. The overlay tests replace the activity's content through show.
 */
package com.vellazo.home_landing

import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.vellazo.HowNaughtyIsUser
import com.vellazo.data.model.Configuration
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.home_landing.screens.NaughtyUserOverlay
import com.vellazo.home_landing.screens.NaughtyUserOverlaySDK
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 11 to 17: settings, legal, contact us, customer service, account deletion and the overlays. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // tall enough for the settings list and the delete form
class SettingsJobsTest {
    /**
     * Launches MainActivity before each test, so every test starts on the home screen.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Waits for the seeded balance on home, clicks it to reach settings, recognised by LOG OUT,
     * then clicks each given row in order; with no rows it stops on settings.
     */
    private fun open(vararg rows: String) {
        rule.waitForText("$75.00")
        rule.onNodeWithText("$75.00").performClick()
        rule.waitForText("LOG OUT")
        rows.forEach { rule.onNodeWithText(it).performClick() }
        // Lets the screen opened by the last row compose before the caller asserts.
        rule.waitForIdle()
    }

    private fun back() = rule.onNodeWithContentDescription("Back").performClick()

    /**
     * Takes the next activity start Robolectric recorded, requires it to be a VIEW intent, and
     * returns its URI.
     */
    private fun openedUrl(): String? {
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.dataString
    }

    /**
     * Signed out means a zero balance, the home feed, and no session on the server.
     */
    private fun assertSignedOutAtHome() {
        rule.waitForText("$0.00")
        rule.waitForText("COMING UP")
        assertNull(server.session.value)
    }

    // ---- 11. Settings ----

    @Test
    fun settingsRowsNavigateOpenFaqAndLogOut() {
        open()
        // Under the default configuration the SSN row is hidden.
        rule.onNodeWithText("SSN Verification").assertDoesNotExist()
        // Each pair is a settings row and a text on the screen it opens; after Back, waiting for
        // LOG OUT confirms the return before the next row.
        listOf("Contact Us" to "Submit a Request", "Legal" to "Legal Links", "Delete Lucra" to "Confirm")
            .forEach { (row, shown) ->
                rule.onNodeWithText(row).performClick()
                rule.waitForText(shown)
                back()
                rule.waitForText("LOG OUT")
            }
        rule.onNodeWithText("FAQ").performClick()
        // FAQ leaves the app through a VIEW intent instead of an in-app screen.
        assertEquals("https://sports-app.example/pages/faqs.html", openedUrl())
        rule.onNodeWithText("Transaction History").performClick()
        rule.onNodeWithText("Account Details").performClick()
        // These two rows are recorded as outside destinations, in click order.
        assertEquals(listOf("transaction history", "account details"), outsideRequests)

        rule.onNodeWithText("LOG OUT").performClick()
        assertSignedOutAtHome()
    }

    @Test
    fun ssnRowShowsWhenConfigurationRequiresIt() {
        // Set before opening settings, so the settings screen sees the requirement.
        server.configuration = Configuration(requireSSNForWithdrawal = true)
        open("SSN Verification")
        // The SSN row is also an outside destination.
        assertEquals(listOf("SSN form"), outsideRequests)
    }

    // ---- 12. Legal ----

    @Test
    fun legalRowsOpenTheirUrlsAndBackReturns() {
        open("Legal")
        listOf(
            "Terms of Service" to "terms-of-service",
            "Privacy Policy" to "privacy-policy",
            "Responsible Gaming" to "responsible-gaming",
        ).forEach { (row, page) ->
            rule.onNodeWithText(row).performClick()
            // Each legal row opens a page named after it.
            assertEquals("https://company.example/pages/$page.html", openedUrl())
        }
        back()
        rule.waitForText("LOG OUT")
        // Back closes the legal list and returns to settings.
        rule.onNodeWithText("Legal Links").assertDoesNotExist()
    }

    // ---- 13. Contact us, submit ----

    private fun fillRequest(title: String = "Late payout") {
        // Choosing a category opens a sheet, and picking one closes it.
        rule.onNodeWithText("Choose a Category").performClick()
        rule.onNodeWithText("Select Category").assertExists()
        rule.onNodeWithText("Game Outcome").performClick()
        rule.onNodeWithText("Select Category").assertDoesNotExist()
        // The text fields are told apart only by composition order: index 0 is the title, index 1
        // the description.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput(title)
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("Paid a day late")
    }

    @Test
    fun submitNeedsAllFieldsSendsTagsAndDoneShowsSentRequests() {
        open("Contact Us")
        val submit = rule.onNodeWithText("Submit")
        submit.assertIsNotEnabled()
        // A title of spaces, with category and description filled, must still leave Submit
        // disabled.
        fillRequest(title = "   ")
        submit.assertIsNotEnabled()
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("Late payout")
        submit.assertIsEnabled().performClick()
        rule.waitForText("Request Submitted")

        // The new ticket is expected as id 1002, after the seeded 1001 that other tests open.
        val ticket = runBlocking { server.tickets() }.single { it.id == "1002" }
        assertEquals("Late payout" to "Paid a day late", ticket.subject to ticket.description)
        // The tag list is the failure message, so a mismatch shows the tags actually sent.
        assertTrue(ticket.tags.toString(), ticket.tags.containsAll(
            listOf("category:GameOutcome", "build_type:release", "sdk:35", "version_code:1", "version_name:1.0")))
        // After success the form is reset to an empty category and title.
        rule.onNodeWithText("Choose a Category").assertExists()
        rule.onNodeWithText("Late payout").assertDoesNotExist()

        // DONE leads to the sent requests, listing the new ticket beside the seeded one.
        rule.onNodeWithText("DONE").performClick()
        rule.waitForText("Late payout")
        rule.onNodeWithText("Withdrawal pending").assertExists()
    }

    @Test
    fun refusedSubmitShowsFailedAndKeepsForm() {
        open("Contact Us")
        fillRequest()
        // Signed out after the form is filled, so the server refuses the submit.
        runBlocking { server.signOut() }
        rule.onNodeWithText("Submit").performClick()
        rule.waitForText("Request Failed")
        rule.onNodeWithText("OK").performClick()
        // Dismissing the failure keeps every field and leaves Submit enabled.
        rule.onNodeWithText("Late payout").assertExists()
        rule.onNodeWithText("Game Outcome").assertExists()
        rule.onNodeWithText("Submit").assertIsEnabled()
    }

    // ---- 14. Contact us, sent requests ----

    private fun openSentRequests() {
        open("Contact Us")
        rule.onNodeWithText("Sent Requests").performClick()
    }

    /**
     * The list loads asynchronously, so the subject is awaited before clicking it.
     */
    private fun openTicket(subject: String) {
        openSentRequests()
        rule.waitForText(subject)
        rule.onNodeWithText(subject).performClick()
    }

    @Test
    fun sentRequestsListTicketsAndACardOpensItsTicket() {
        // Submitted straight to the server before the UI opens, so the list must show it on first
        // load.
        runBlocking { server.submitTicket("Bonus missing", "No sign-up bonus", emptyList()) }
        openTicket("Bonus missing")
        rule.waitForText("request ID: 1002")
        rule.onNodeWithText("subject: Bonus missing").assertExists()
        back()
        rule.waitForText("Withdrawal pending")
        rule.onNodeWithText("Bonus missing").assertExists()
    }

    @Test
    fun sentRequestsShowNoTicketWhenNoneOrLoadFails() {
        open("Contact Us")
        // Switched after contact us opens, so the list loads for a user without tickets.
        server.signIn("user-3")
        rule.onNodeWithText("Sent Requests").performClick()
        rule.waitForText("No support ticket found.")
        back()
        // Signed out, the load fails, and the failure shows the same text as an empty list.
        runBlocking { server.signOut() }
        rule.onNodeWithText("Contact Us").performClick()
        rule.onNodeWithText("Sent Requests").performClick()
        rule.waitForText("No support ticket found.")
        rule.onNodeWithText("Withdrawal pending").assertDoesNotExist()
    }

    // ---- 15. Customer service ----

    @Test
    fun customerServiceShowsTicketAndCommentsOldestFirstAndAppendsNewOne() {
        // Added now; the seed's undated support comment counts as "now" when loaded later, so it sorts last.
        runBlocking { server.addComment("1001", "Following up") }
        openTicket("Withdrawal pending")
        rule.waitForText("request ID: 1001")
        rule.onNodeWithText("subject: Withdrawal pending").assertExists()
        // The bodies in their expected order, oldest first.
        val bodies = arrayOf(
            "Thanks for reaching out, we are looking into it.",
            "Any news on this?",
            "Following up",
            "Your withdrawal has been processed.",
        )
        // topDown sorts every matching node by its top edge, so author labels and bodies
        // interleave as they appear on screen.
        assertEquals(
            listOf("Support", bodies[0], "You", bodies[1], "You", bodies[2], "Support", bodies[3]),
            rule.topDown("You", "Support", *bodies),
        )

        rule.onNode(hasSetTextAction()).performTextInput("Thanks!")
        // The keyboard action sends the comment; no send button is used.
        rule.onNode(hasSetTextAction()).performImeAction()
        rule.waitForText("Add comment") // the field is cleared once the comment is added
        // The new comment must land at the bottom, under the last support reply.
        assertEquals(listOf(bodies[3], "You", "Thanks!"), rule.topDown("You", "Support", *bodies, "Thanks!").takeLast(3))
    }

    @Test
    fun unknownTicketShowsCouldNotReach() {
        openSentRequests()
        rule.waitForText("Withdrawal pending")
        server.signIn("user-3") // the list on screen is now stale: its ticket is not this user's
        rule.onNodeWithText("Withdrawal pending").performClick()
        rule.waitForText("Could not reach customer service. Please try again later.")
    }

    // ---- 16. Delete account ----

    private fun confirmDeletion() {
        // Granting location first lets deletion continue once ALLOW is pressed on the Location
        // Required prompt.
        grantLocation()
        rule.onNodeWithText("Confirm").assertIsNotEnabled()
        // Confirm stays disabled until the acknowledgement is ticked; substring matching because
        // that text is longer.
        rule.onNodeWithText("I acknowledge", substring = true).performClick()
        rule.onNodeWithText("Confirm").assertIsEnabled().performClick()
        rule.onNodeWithText("Location Required").assertExists()
        rule.onNodeWithText("ALLOW").performClick()
    }

    @Test
    fun deleteNeedsAcknowledgementAndLocationThenClosesAndLogsOut() {
        open("Delete Lucra")
        confirmDeletion()
        // The seeded user still has contests, so closure is only pending.
        rule.waitForText("Account Closure Pending")
        rule.onNodeWithText("LOG OUT").performClick()
        assertSignedOutAtHome()
    }

    @Test
    fun deleteWithoutContestsShowsAccountClosed() {
        open("Delete Lucra")
        // Switched to a user without contests, so the account closes at once.
        server.signIn("user-3")
        confirmDeletion()
        rule.waitForText("Account Closed")
    }

    @Test
    fun failedDeletionShowsErrorAndOkResets() {
        open("Delete Lucra")
        // Signed out, the deletion request fails.
        runBlocking { server.signOut() }
        confirmDeletion()
        rule.waitForText("Error Closing Account")
        rule.onNodeWithText("OK").performClick()
        // OK clears the error and returns to the delete form.
        rule.waitForNoText("Error Closing Account")
        rule.onNodeWithText("Confirm").assertExists()
    }

    // ---- 17. Suspended and blocked overlays ----

    /** Replaces MainActivity's content (rule.setContent refuses an activity that already has some). */
    private fun show(content: @Composable () -> Unit) {
        // setContent must run on the UI thread; the overlay gets the app's dependencies through
        // LocalSdkDependencies.
        rule.runOnUiThread {
            rule.activity.setContent {
                CompositionLocalProvider(LocalSdkDependencies provides app.sdkDependencies, content = content)
            }
        }
        // Lets the new content compose before the test looks for it.
        rule.waitForIdle()
    }

    @Test
    fun appOverlayShowsStateTextsAndContactSupportOpensContactUs() {
        // Held in snapshot state, so changing it later recomposes the same overlay into the
        // blocked state.
        val state = mutableStateOf<HowNaughtyIsUser>(HowNaughtyIsUser.Suspended)
        show { NaughtyUserOverlay(state.value) }
        rule.onNodeWithText("Your account has been temporarily suspended.").assertExists()
        rule.onNodeWithText("If you would like to reach out to learn more, please contact support below.").assertExists()
        rule.onNodeWithText("CONTACT SUPPORT").performClick()
        rule.waitForText("Submit a Request")
        // Back from contact us returns to the overlay.
        back()
        rule.waitForText("CONTACT SUPPORT")

        state.value = HowNaughtyIsUser.Blocked
        rule.onNodeWithText("Your account is blocked.").assertExists()
        rule.onNodeWithText("Your account has been blocked for violating our terms and conditions.").assertExists()
        // The blocked overlay offers no support button.
        rule.onNodeWithText("CONTACT SUPPORT").assertDoesNotExist()
    }

    @Test
    fun sdkOverlayShowsStateTextsSupportLinkOpensContactUsCloseAndBackCallOnClose() {
        val state = mutableStateOf<HowNaughtyIsUser>(HowNaughtyIsUser.Suspended)
        // Counts onClose calls.
        var closed = 0
        show { NaughtyUserOverlaySDK(state.value, onClose = { closed++ }) }
        rule.onNodeWithText("Your account is suspended.").assertExists()
        rule.onNodeWithText("Acme support.", substring = true).performClick()
        rule.waitForText("Submit a Request")
        // System back from contact us returns to the overlay without calling onClose.
        rule.runOnIdle { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForText("Your account is suspended.")
        assertEquals(0, closed)
        rule.onNode(hasClickAction()).performClick() // the close icon
        rule.runOnIdle {
            assertEquals(1, closed)
            // System back on the overlay itself also calls onClose, bringing the count to 2.
            rule.activity.onBackPressedDispatcher.onBackPressed()
        }
        rule.runOnIdle { assertEquals(2, closed) }

        state.value = HowNaughtyIsUser.Blocked
        rule.onNodeWithText("Your account is blocked.").assertExists()
        // The blocked text is matched exactly, trailing space included, and the support link is
        // gone.
        rule.onNodeWithText("Your account has been blocked for violating our terms and conditions. ").assertExists()
        rule.onNodeWithText("Acme support.", substring = true).assertDoesNotExist()
    }
}
