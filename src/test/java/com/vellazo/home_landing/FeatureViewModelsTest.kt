/*
 * Tests the filter sheet, contact us, customer service, account deletion and settings view models
 * against the running app's dependencies and seeded server. Each test builds its view model
 * directly, drives it through its public update and action methods, and checks flows and state
 * once until sees the condition it waits for. Where a server answer must differ, an object
 * delegates ServerApi to server and overrides one call. The tests expect typed search text to
 * change the schedule list only after advance.
 */
package com.vellazo.home_landing

import androidx.lifecycle.SavedStateHandle
import com.vellazo.LucraUser
import com.vellazo.auth.AuthManager
import com.vellazo.common.Async
import com.vellazo.common.Success
import com.vellazo.data.ServerApi
import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.AccountRepository
import com.vellazo.data.repository.contest_repository.ContestRepository
import com.vellazo.home_landing.screens.home.FilterFeedViewModel
import com.vellazo.home_landing.screens.home.SYWMatchupFilters
import com.vellazo.home_landing.view_models.Category
import com.vellazo.home_landing.view_models.ContactUsViewModel
import com.vellazo.home_landing.view_models.CustomerServiceViewModel
import com.vellazo.home_landing.view_models.CustomerServiceViewModel.CustomerServiceUiState
import com.vellazo.home_landing.view_models.DeleteLucraUiState
import com.vellazo.home_landing.view_models.DeleteLucraViewModel
import com.vellazo.home_landing.view_models.SettingsUiState
import com.vellazo.home_landing.view_models.SettingsViewModel
import com.vellazo.sports_contests.LucraSport
import java.io.IOException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

/** Filter sheet, contact us, customer service, account deletion and settings view models. */
@RunWith(RobolectricTestRunner::class)
class FeatureViewModelsTest {
    /**
     * Read through the app each time, so every view model here shares the app's repositories and
     * the seeded server.
     */
    private val deps get() = app.sdkDependencies


    /**
     * Hands back the view model only once sports have loaded and schedules are listed, so tests
     * start from a loaded sheet.
     */
    private fun filterFeed() = FilterFeedViewModel(deps.contestRepository, deps.userRepository).also { vm ->
        until { vm.activeSportsFlow.value is Success && vm.filteredSchedulesFlow.value.isNotEmpty() }
    }

    /**
     * Ids keep the expected lists short.
     */
    private val FilterFeedViewModel.scheduleIds get() = filteredSchedulesFlow.value.map { it.id }

    @Test
    fun filterListsSportsAllFirstAndNarrowsSchedulesBySportOrText() {
        val vm = filterFeed()
        val sports = (vm.activeSportsFlow.value as Success).invoke()
        // All Sports leads the list, ahead of the three seeded sports.
        assertEquals(listOf("All Sports", "Football", "Basketball", "Baseball"), sports.map { it.name })
        assertEquals(LucraSport.allSports, vm.selectedSport.value)
        // With All Sports chosen, all seven seeded schedules are listed, s-live included.
        assertEquals(listOf("s-1", "s-2", "s-3", "s-4", "s-5", "s-6", "s-live"), vm.scheduleIds)

        vm.selectedSport.value = sports.first { it.name == "Basketball" }
        // Basketball narrows the seven to its three schedules.
        until { vm.scheduleIds == listOf("s-3", "s-4", "s-live") }

        vm.selectedSport.value = LucraSport.allSports
        // Two quick updates: only the last text counts, and the field shows it at once.
        vm.updateSearchText("bo")
        vm.updateSearchText("BOS")
        assertEquals("BOS", vm.searchTextUi)
        // The list still holds all seven until advance lets the search run; BOS then matches s-3
        // and s-5 whatever the case.
        until { vm.scheduleIds.size == 7 }
        advance()
        until { vm.scheduleIds == listOf("s-3", "s-5") }
    }

    @Test
    fun filterShowsTheNewestScheduleAnswerOnly() {
        // user-2's answer is held until user-3's is shown
        val held = CompletableDeferred<Unit>()
        // Completed when user-2's request reaches the stub, so the test knows that answer is in
        // flight before switching user.
        val asked = CompletableDeferred<Unit>()
        val vm = FilterFeedViewModel(ContestRepository(object : ServerApi by server {
            // user-2 gets six schedules and blocks on held, user-3 gets five, anyone else all
            // seven.
            override suspend fun activeSchedules() = server.activeSchedules().let { all ->
                when (server.session.value) {
                    "user-2" -> all.drop(1).also { asked.complete(Unit); held.await() }
                    "user-3" -> all.drop(2)
                    else -> all
                }
            }
        }), deps.userRepository)
        until { vm.scheduleIds.size == 7 }
        server.signIn("user-2")
        until { asked.isCompleted }
        // user-3's five schedules must show while user-2's answer is still held.
        server.signIn("user-3")
        until { vm.scheduleIds == listOf("s-3", "s-4", "s-5", "s-6", "s-live") }
        // Releasing the older six-schedule answer afterwards must not replace the newer list.
        held.complete(Unit)
        settle()
        assertEquals(listOf("s-3", "s-4", "s-5", "s-6", "s-live"), vm.scheduleIds)
    }

    @Test
    fun filterConfirmAppliesThePicksAndResetClearsThem() {
        val vm = filterFeed()
        val basketball = (vm.activeSportsFlow.value as Success).invoke().first { it.name == "Basketball" }
        val lakers = vm.filteredSchedulesFlow.value.first { it.id == "s-3" }
        vm.selectedSport.value = basketball
        vm.selectedSchedule.value = lakers
        // Picks in the sheet stay pending: the applied filters are the defaults until
        // confirmFilters.
        assertEquals(SYWMatchupFilters(), vm.selectedFilterFlow.value)
        vm.confirmFilters()
        assertEquals(SYWMatchupFilters(basketball, lakers), vm.selectedFilterFlow.value)

        vm.updateSearchText("giants")
        advance()
        until { vm.scheduleIds == listOf("s-1") }
        // Reset clears the applied and pending picks and the search text at once; the list returns
        // to seven only after advance.
        vm.resetFilters()
        assertEquals(SYWMatchupFilters(LucraSport.allSports, null), vm.selectedFilterFlow.value)
        assertNull(vm.selectedSchedule.value)
        assertEquals("", vm.searchTextUi)
        advance()
        until { vm.scheduleIds.size == 7 }

        // Confirming with no sport picked applies All Sports, not null.
        vm.selectedSport.value = null
        vm.confirmFilters()
        assertEquals(SYWMatchupFilters(LucraSport.allSports, null), vm.selectedFilterFlow.value)
    }

    @Test
    fun contactUsSendsSanitizedTags() {
        // Spaces at the ends and inside the model, and a blank manufacturer, give the tag
        // sanitizing something to strip.
        ShadowBuild.setModel(" Pixel 7 Pro ")
        ShadowBuild.setManufacturer("  ")
        val vm = ContactUsViewModel(deps.customerServiceRepository,
            mapOf("version-code" to "42", "version-name" to "1.2.3 (beta)"))
        vm.updateCategory(Category.REPORT_A_USER)
        vm.updateTitle("No-show")
        vm.updateDescription("My opponent never showed up.")
        vm.submitTicket()
        until { vm.showRequestSubmittedDialog }
        val ticket = runBlocking { server.tickets() }.first()
        // Spaces and parentheses are dropped: " Pixel 7 Pro " becomes Pixel7Pro, "1.2.3 (beta)"
        // becomes 1.2.3beta, and Report a User becomes ReportaUser.
        assertTrue(ticket.tags.toString(), ticket.tags.containsAll(listOf("category:ReportaUser",
            "build_type:release", "model:Pixel7Pro", "sdk:35", "version_code:42", "version_name:1.2.3beta")))
        // A blank manufacturer yields no manufacturer tag at all.
        assertTrue(ticket.tags.none { it.startsWith("manufacturer") })
        // Every tag is a lowercase key, a colon, and a value of letters, digits and dots only.
        assertTrue(ticket.tags.all { it.matches(Regex("[a-z0-9_]+:[A-Za-z0-9.]+")) })
    }

    @Test
    fun customerServiceKeepsTheCommentsAndTheDraftWhenAPostFails() {
        // request_id in the saved state selects ticket 1001 to load.
        val vm = CustomerServiceViewModel(SavedStateHandle(mapOf("request_id" to "1001")),
            deps.customerServiceRepository)
        until { vm.uiState.value == CustomerServiceUiState.Success }
        val bodies = vm.customerComments.map { it.body }
        // Signing out on the server makes the coming comment post fail.
        runBlocking { server.signOut() }
        vm.updateCommentToSubmit("Hello?")
        var posted = false
        vm.addComment { posted = true }
        until { vm.uiState.value == CustomerServiceUiState.Error }
        // A failed post must not run the success callback, lose the loaded comments or clear the
        // draft.
        assertFalse(posted)
        assertEquals(bodies, vm.customerComments.map { it.body })
        assertEquals("Hello?", vm.commentToSubmit.value)
    }

    @Test
    fun closeAccountWithAnUnexpectedAnswerIsAnError() {
        // Everything goes to the seeded server except closeAccount, which returns a status the
        // view model does not expect.
        val unexpected = object : ServerApi by server {
            override suspend fun closeAccount() = "UNDER_REVIEW"
        }
        val vm = DeleteLucraViewModel(SavedStateHandle(), deps.authManager, deps.userRepository,
            AccountRepository(unexpected))
        vm.closeAccount()
        until { vm.uiState.value is DeleteLucraUiState.Error }
        assertEquals("Close account did not return an expected response",
            (vm.uiState.value as DeleteLucraUiState.Error).message)
    }

    @Test
    fun settingsLoadsConfigurationOnceAndNavigatesOnlyAfterTheUserIsCleared() {
        val vm = SettingsViewModel(SavedStateHandle(), deps.authManager, deps.configurationRepository,
            deps.userRepository)
        // Waits for both the first configuration and a signed-in user.
        until { vm.configuration != null && deps.userRepository.currentUserFlow.value.invoke() != null }
        assertEquals(Configuration(), vm.configuration)
        // The newer configuration reaches the repository, yet the view model keeps the one it
        // loaded first.
        server.configuration = Configuration(requireSSNForWithdrawal = true)
        until { deps.configurationRepository.latestConfiguration.value?.requireSSNForWithdrawal == true }
        assertEquals(Configuration(), vm.configuration)

        // A nonzero value, so a reset to 0 by sign-out can be seen.
        deps.userPreferences.updateLastHomeScreenToBackgroundDate(1234L)
        var userAtNavigation: Async<LucraUser?>? = null
        var keptAtNavigation = -1L
        // The callback records state at the moment of navigation: the user must already be a
        // loaded null, the stored date 0, and the overlay still Logging out...
        vm.launchSignOut(app) {
            userAtNavigation = deps.userRepository.currentUserFlow.value
            keptAtNavigation = deps.userPreferences.getLastHomeScreenToBackgroundDate()
        }
        until { userAtNavigation != null }
        assertTrue(userAtNavigation is Success && userAtNavigation!!.invoke() == null)
        assertEquals(0L, keptAtNavigation)
        assertEquals("Logging out...", (vm.uiState.value as SettingsUiState.Loading).overlayText)
    }

    @Test
    fun settingsLeavesLoadingWhenSignOutFails() {
        // signOut throws, so sign-out fails before any navigation.
        val vm = SettingsViewModel(SavedStateHandle(), AuthManager(object : ServerApi by server {
            override suspend fun signOut() = throw IOException("offline")
        }), deps.configurationRepository, deps.userRepository)
        vm.launchSignOut(app) { fail("navigated after a failed sign-out") }
        until { vm.uiState.value !is SettingsUiState.Loading }
        // The exception's message becomes the error state's message.
        assertEquals("offline", (vm.uiState.value as SettingsUiState.Error).message)
    }
}
