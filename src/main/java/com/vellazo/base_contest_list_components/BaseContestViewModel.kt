/*
 * What every contest list screen shares: the viewer and the configuration, search and sort, the
 * dialogs of accepting and passing on a contest with their device-security and funds checks, and
 * the turning of each queried page into list items.
 */
package com.vellazo.base_contest_list_components

import android.app.Activity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vellazo.Balance
import com.vellazo.LucraUser
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.contest_list_item.GamesContestListItem
import com.vellazo.contest_list_item.TopLevelContestListItem
import com.vellazo.contest_list_item.TournamentContestListItem
import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.AllowedContestTypeConfiguration
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.ReferralRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.contest_repository.CompositeContestRepository
import com.vellazo.data.repository.contest_repository.ContestRepository
import com.vellazo.data.repository.contest_repository.OrderBy
import com.vellazo.devicesecurity.DeviceSecurity
import com.vellazo.events.EventService
import com.vellazo.logger.LucraLogger
import com.vellazo.matchup.GamesMatchupType
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.PublicFeedListItem
import com.vellazo.matchup.RecreationalGame
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.matchup.TournamentMatchupType
import com.vellazo.sports_contests.ContestSortItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

abstract class BaseContestViewModel(
    protected val contestRepository: ContestRepository,
    protected val compositeContestRepository: CompositeContestRepository,
    protected val userRepository: UserRepository,
    protected val referralRepository: ReferralRepository,
    protected val configurationRepository: ConfigurationRepository,
    protected val lucraLogger: LucraLogger,
    protected val eventService: EventService,
    protected val deviceSecurity: DeviceSecurity,
) : ViewModel() {

    /**
     * Starts in Loading with no overlay text; answer() later moves it to Loading with a message
     * and then back to Success.
     */
    val _uiState = MutableStateFlow<ContestListUiState>(ContestListUiState.Loading())
    val uiState: StateFlow<ContestListUiState> = _uiState

    /**
     * Compose state, so composables that read it recompose on change; it holds the default
     * Configuration() until the repository first emits a non-null value.
     */
    var configuration by mutableStateOf(Configuration())
        private set
    /**
     * Derived again on every read, so it always follows the current configuration.
     */
    val allowedContestTypeConfiguration: AllowedContestTypeConfiguration
        get() = AllowedContestTypeConfiguration.of(configuration)

    val _searchText = MutableStateFlow("")
    val searchText: StateFlow<String> = _searchText
    /**
     * Starts at NEWEST; a null sort falls through to CREATED_DESC in sortItemToOrderByEnum.
     */
    val _sortItem = MutableStateFlow<ContestSortItem?>(ContestSortItem.NEWEST)
    val sortItem: StateFlow<ContestSortItem?> = _sortItem
    val contestSortItems: List<ContestSortItem> = ContestSortItem.entries

    /** The signed-in user as last loaded; null when signed out. */
    var currentUser by mutableStateOf<LucraUser?>(null)

    /**
     * These dialog flags are set only through the update and show methods below.
     */
    var showAcceptContestOverlay by mutableStateOf(false)
        private set
    var showFilterDialog by mutableStateOf(false)
        private set
    var showDeclineContestDialog by mutableStateOf(false)
        private set
    var dialogState by mutableStateOf<ContestListDialog>(ContestListDialog.None)
        private set
    /**
     * The balance that checkAvailableFunds measures the stake against.
     */
    var selectedBalance by mutableStateOf(Balance.CASH)

    /** The items of the last page that were not already listed. */
    private var newPageItems: List<ContestListItem> = emptyList()

    /**
     * Both collectors run for the life of viewModelScope and keep configuration and currentUser up
     * to date after findBaseInfo has set them.
     */
    init {
        viewModelScope.launch {
            // Null emissions are skipped, so configuration keeps its last non-null value.
            configurationRepository.latestConfiguration.filterNotNull().collect { configuration = it }
        }
        viewModelScope.launch {
            // Loading and Fail emissions leave the previous user in place; only a Success replaces
            // it.
            userRepository.currentUserFlow.collect { if (it is Success) currentUser = it() }
        }
    }

    /** Loads the viewer and the configuration that a refresh reads. */
    protected suspend fun findBaseInfo() {
        // Suspends until the user load has ended, then until a non-null configuration exists, in
        // that order.
        currentUser = waitForCurrentUser()
        configuration = configurationRepository.latestConfiguration.filterNotNull().first()
    }

    /**
     * Takes the first settled emission; invoke() gives the user on Success and null on Fail, so a
     * failed load reads as signed out.
     */
    suspend fun waitForCurrentUser(): LucraUser? =
        userRepository.currentUserFlow.first { it is Success || it is Fail }.invoke()

    /** False, and nothing shown, when nobody is signed in to accept. */
    fun updateShowAcceptContestOverlay(show: Boolean): Boolean {
        // Only showing is refused when signed out; hiding always goes through.
        if (show && currentUser == null) return false
        showAcceptContestOverlay = show
        return true
    }

    /** False, and nothing shown, when nobody is signed in to filter. */
    fun showFilterDialog(show: Boolean): Boolean {
        // Same rule as the accept overlay: showing needs a user, hiding does not.
        if (show && currentUser == null) return false
        showFilterDialog = show
        return true
    }

    fun updateDeclineContestDialog(show: Boolean) {
        showDeclineContestDialog = show
    }

    fun clearAlert() {
        dialogState = ContestListDialog.None
    }

    /**
     * Clears whatever dialog is up, not only SecurityRequired.
     */
    fun hideSecurityRequired() {
        dialogState = ContestListDialog.None
    }

    /** The selected balance must cover the larger of the given stake and the contest's wager. */
    fun checkAvailableFunds(amount: Double, contest: MatchupType): Boolean {
        // No user or no privateInfo counts as 0 funds. For example, cash 20 with CASH selected, a
        // stake of 10 and a wager of 25 needs 25, so it fails and shows InsufficientFunds.
        val funds = currentUser?.privateInfo?.fundsIn(selectedBalance) ?: 0.0
        if (funds >= maxOf(amount, contest.wagerAmount)) return true
        dialogState = ContestListDialog.InsufficientFunds
        return false
    }

    fun checkDeviceSecurity(activity: Activity): Boolean {
        // On failure SharedContestDialogs shows the SecurityRequired dialog from this state.
        if (deviceSecurity.isDeviceSecure(activity)) return true
        dialogState = ContestListDialog.SecurityRequired
        return false
    }

    fun acceptContest(contest: MatchupType, balance: Balance) {
        // The repository flow is built here and collected in answer(); the event tracked is
        // "contest_accepted".
        answer(contest, "accepted", "Accepting matchup...", contestRepository.acceptContest(contest.id, balance))
    }

    fun declineContest(contest: MatchupType) {
        answer(contest, "declined", "Passing on matchup...", contestRepository.declineContest(contest.id))
    }

    /**
     * Maps each emission of call onto uiState and, on success or failure, onto the event and
     * dialog state.
     */
    private fun answer(contest: MatchupType, event: String, overlayText: String, call: Flow<Async<*>>) {
        viewModelScope.launch {
            call.collect {
                when (it) {
                    is Loading -> _uiState.value = ContestListUiState.Loading(overlayText)
                    is Success -> {
                        // Clears the overlay first, then tracks "contest_" plus event with the
                        // contest id, then lets the subclass react.
                        _uiState.value = ContestListUiState.Success
                        eventService.track("contest_$event", mapOf("contest_id" to contest.id))
                        onContestAnswered()
                    }
                    is Fail -> {
                        // A failure also clears the loading overlay; the error's message, which
                        // may be null, becomes the alert's subtitle.
                        _uiState.value = ContestListUiState.Success
                        dialogState = ContestListDialog.Alert(
                            ContestListDialog.AlertData("Unable to update matchup", "OK", it.error.message)
                        )
                    }
                }
            }
        }
    }

    /** Called once the server took an accept or a pass, so the list can show it. */
    protected open fun onContestAnswered() {}

    /**
     * primaryList is the merged list, and isPaginating is true when the page was appended to items
     * that were already shown.
     */
    class QueryResult(val primaryList: List<ContestListItem>, val cursor: String?, val isPaginating: Boolean)

    /**
     * Appends the page's new contests to primaryList (a fresh load when it is empty), hands the
     * result to contestList and keeps the new items for mapContestListItems.
     */
    fun doOnSuccessQueryContests(
        result: Success<Pair<String?, List<MatchupType>>>,
        primaryList: List<ContestListItem>,
        contestList: (List<ContestListItem>) -> Unit,
    ): QueryResult {
        /**
         * The pair is the next-page cursor, null or not, followed by the page's matchups.
         */
        val (cursor, page) = result()
        /**
         * A set of the ids already listed, so each page item is checked once. For example, listed
         * {a, b} with a page [b, c] gives newPageItems [c] and a merged list [a, b, c].
         */
        val listed = primaryList.mapTo(HashSet()) { it.contest.id }
        newPageItems = page.filter { it.id !in listed }.map { toContestListItem(it) }
        val merged = primaryList + newPageItems
        contestList(merged)
        /**
         * isPaginating is false for a first load, where primaryList is empty.
         */
        return QueryResult(merged, cursor, primaryList.isNotEmpty())
    }

    /**
     * Only the last page's new items, with earlier ones excluded; they serve as PublicFeedListItem
     * because ContestListItem implements it.
     */
    fun mapContestListItems(): List<PublicFeedListItem> = newPageItems

    fun sortItemToOrderByEnum(): OrderBy = when (sortItem.value) {
        ContestSortItem.OLDEST -> OrderBy.CREATED_ASC
        ContestSortItem.HIGHEST_WAGER -> OrderBy.WAGER_DESC
        ContestSortItem.LOWEST_WAGER -> OrderBy.WAGER_ASC
        else -> OrderBy.CREATED_DESC
    }

    /**
     * A signed-out viewer is passed as LucraUser.empty(). Top-level matchups are built
     * head-to-head and tournaments are not. A GamesMatchupType is listed as its
     * firstRelevantContest.
     */
    fun toContestListItem(matchup: MatchupType): ContestListItem {
        val user = currentUser ?: LucraUser.empty()
        val config = configuration
        return when (matchup) {
            is TopLevelMatchupType -> if (matchup.subtype is RecreationalGame) {
                // A recreational-game subtype becomes a games item; any other top-level subtype
                // becomes a plain top-level item.
                GamesContestListItem(matchup, user, config.winnerFeeRate, true, config.liveContestMaxAcceptMinutes, config.maxTeamSize)
            } else {
                TopLevelContestListItem(matchup, user, config.winnerFeeRate, true, config.liveContestMaxAcceptMinutes, config.maxTeamSize)
            }
            is TournamentMatchupType ->
                TournamentContestListItem(matchup, user, config.winnerFeeRate, false, config.liveContestMaxAcceptMinutes, config.maxTeamSize)
            is GamesMatchupType -> toContestListItem(matchup.firstRelevantContest)
        }
    }
}
