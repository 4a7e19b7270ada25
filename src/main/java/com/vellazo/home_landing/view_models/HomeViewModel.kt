/*
 * Backs the home landing screen with Compose state. It watches sign-in, and on each sign-in loads
 * the user's in-progress contests, recommended matchups, notifications, referral counts and Lucra
 * Bucks total, then refreshes the public feed when the feed is empty, stale or forced. The public
 * feed is paged: refreshFeed either resets the feed or keeps it, then launches queryContests,
 * which queries with the stored cursor and filters, merges the results into allPublicContests,
 * groups them by schedule status into publicFeedListItems and re-subscribes to those contests.
 * contestShown loads the next page when the last item appears, and search, sort or filter changes
 * restart the feed from the first page. Query and subscription jobs are cancelled and replaced, so
 * only the latest one writes results.
 */
package com.vellazo.home_landing.view_models

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.vellazo.BannerItem
import com.vellazo.LucraNotification
import com.vellazo.LucraReferral
import com.vellazo.LucraUser
import com.vellazo.UserPreferences
import com.vellazo.auth.AuthManager
import com.vellazo.base_contest_list_components.BaseContestViewModel
import com.vellazo.base_contest_list_components.ContestListUiState
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.common.Uninitialized
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.FundsRepository
import com.vellazo.data.repository.ReferralRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.contest_repository.CompositeContestRepository
import com.vellazo.data.repository.contest_repository.ContestRepository
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.data.util.app_version.AppWarningMonitor
import com.vellazo.devicesecurity.DeviceSecurity
import com.vellazo.di.SdkDependencies
import com.vellazo.events.EventService
import com.vellazo.home_landing.screens.home.SYWMatchupFilters
import com.vellazo.logger.LucraLogger
import com.vellazo.matchup.FantasyDraftMatchup
import com.vellazo.matchup.LiveMatchupWrapper
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.PublicFeedListItem
import com.vellazo.matchup.TakeEmMatchup
import com.vellazo.matchup.TakeEmMatchupWrapper
import com.vellazo.sports_contests.ContestSortItem
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraSport
import com.vellazo.sports_contests.PlayerFilter
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

private const val TAG = "HomeViewModel"

/**
 * Several constructor parameters are passed straight to BaseContestViewModel, and members not
 * declared here come from that base class, including _uiState, configuration, searchText,
 * sortItem, currentUser and waitForCurrentUser.
 */
class HomeViewModel(
    val savedStateHandle: SavedStateHandle,
    private val fundsRepository: FundsRepository,
    private val preferences: UserPreferences,
    private val appWarningMonitor: AppWarningMonitor,
    private val authManager: AuthManager,
    private val featureFlagRepository: FeatureFlagRepository,
    contestRepository: ContestRepository,
    userRepository: UserRepository,
    referralRepository: ReferralRepository,
    configurationRepository: ConfigurationRepository,
    compositeContestRepository: CompositeContestRepository,
    lucraLogger: LucraLogger,
    deviceSecurity: DeviceSecurity,
    eventService: EventService
) : BaseContestViewModel(
    contestRepository = contestRepository,
    compositeContestRepository = compositeContestRepository,
    userRepository = userRepository,
    referralRepository = referralRepository,
    configurationRepository = configurationRepository,
    lucraLogger = lucraLogger,
    eventService = eventService,
    deviceSecurity = deviceSecurity
) {

    /**
     * Public feed matchups grouped by schedule status, each list in the order its pages arrived. It
     * is rebuilt after every successful page in queryContests and emptied when the feed is cleared.
     */
    var publicFeedListItems by mutableStateOf<Map<LucraSchedule.Status, List<PublicFeedListItem>>>(emptyMap())
        internal set

    internal var notificationList by mutableStateOf<List<LucraNotification>>(emptyList())
    var bannerItems by mutableStateOf<List<BannerItem>>(emptyList())
        internal set

    /**
     * Holds the contests of every loaded page. Its size drives paging in contestShown, and an
     * empty list always makes refreshFeedIfStale refresh. It is cleared on sign-out and on a
     * cleared refresh.
     */
    internal var allPublicContests by mutableStateOf<List<ContestListItem>>(emptyList())

    internal var takeEmMatchups by mutableStateOf<List<TakeEmMatchup>>(emptyList())

    /**
     * Changed only through updatePlayerFilter; null means no player filter is set.
     */
    var playerFilter by mutableStateOf<PlayerFilter?>(null)
        private set
    /**
     * Holds only live matchups, plus multi-contest matchups whose first relevant contest is
     * active. subscribeAndQueryActiveContests sets it, and the quick refresh in
     * subscribeToContests patches it in place.
     */
    var inProgressContests by mutableStateOf<List<MatchupType>>(emptyList())
        internal set

    /**
     * These loading flags are cleared together when a query finishes or bails out.
     */
    var isPullRefreshing by mutableStateOf(false)
        internal set
    var refreshingFeed by mutableStateOf(true)
        internal set
    var isInitializingPublic by mutableStateOf(true)
        internal set

    /**
     * Set from the user id lookup in refreshState. Queries read it to choose between authed and
     * public behaviour.
     */
    var isUserAuthedIn by mutableStateOf(false)
        private set

    /**
     * Pagination token from the last successful page; null means the next query starts from the
     * beginning. It is reset to null whenever the feed is cleared.
     */
    internal var cursor by mutableStateOf<String?>(null)

    // used for pagination monitoring
    internal var currentPage by mutableIntStateOf(0)

    // Referral calculations
    private var referralList by mutableStateOf<List<LucraReferral>>(emptyList())

    /**
     * Set from each successful Lucra Bucks total emission and keeps its last value on failure.
     */
    internal var lucraBucksEarned by mutableIntStateOf(0)
    /**
     * Derived in handleReferralResponse. Sent counts the user's referrals, and claimed counts
     * those tied to a contest.
     */
    private var referralsSent by mutableIntStateOf(0)
    private var referralsClaimed by mutableIntStateOf(0)
    var enableSpread by mutableStateOf(false)
        private set

    /**
     * Counts only notifications that carry a delivery scope status, not the full list size.
     */
    var notificationCount by mutableIntStateOf(0)
        internal set

    /**
     * Kill switch for the real-money wallet UI. Starts as `true` and is set from the
     * [Gate.REAL_MONEY_ACTIONS_ENABLED] gate in `init` via [loadRealMoneyGate].
     */
    var realMoneyActionsEnabled by mutableStateOf(true)
        private set

    /**
     * Set by contestShown and cleared on every feed refresh.
     */
    private var showBackToTopButton by mutableStateOf(false)

    /**
     * Each job is cancelled and replaced on a new query or subscription, so an older collector
     * cannot overwrite newer results.
     */
    private var queryContestJob: Job? = null
    private var subContestJob: Job? = null

    /**
     * Schedule and sport filters that are read when each feed query is built; syfFilterApplied
     * updates them.
     */
    private val sywMatchupFilters = MutableStateFlow(SYWMatchupFilters())

    /**
     * The debounced search and sort listener starts first, then sign-in monitoring, then the gate
     * check. Each runs in its own coroutine.
     */
    init {
        combinedFilterStates()
        monitorSignIn()
        loadRealMoneyGate()
    }

    /**
     * Until the gate check returns, realMoneyActionsEnabled keeps its default of true.
     */
    private fun loadRealMoneyGate() = viewModelScope.launch {
        realMoneyActionsEnabled = featureFlagRepository.checkGate(Gate.REAL_MONEY_ACTIONS_ENABLED)
    }

    /**
     * Stores the current epoch milliseconds. refreshFeedIfStale compares against this value to
     * decide whether the feed went stale while the screen was in the background.
     */
    fun recordHomeInBackground() {
        viewModelScope.launch {
            preferences.updateLastHomeScreenToBackgroundDate(Date().time)
        }
    }

    /**
     * Reacts to every sign-in emission. Signing in runs a full refreshState, while signing out
     * empties the contest lists and leaves the notification and referral state as it is.
     */
    private fun monitorSignIn() = viewModelScope.launch {
        authManager.isSignedIn().collect {
            if (it) refreshState() // authed in
            else { // authed out, empty all lists and queries for contests
                allPublicContests = emptyList()
                inProgressContests = emptyList()
                takeEmMatchups = emptyList()
            }
        }
    }

    /**
     * @param forcePublicRefresh: If `true` will force refresh the Public Feed
     * @param clearContests: If `true` will clear any contest list items from the public feed
     */
    fun refreshState(forcePublicRefresh: Boolean = false, clearContests: Boolean = false) {
        // Suspends until the user id lookup resolves. A null id means no user, so the
        // unauthenticated path runs and waits for a later login.
        viewModelScope.launch {
            val uid = userRepository.waitForUserId()
            if (uid == null) {
                isUserAuthedIn = false
                refreshUnauthenticated()
            } else {
                isUserAuthedIn = true
                refreshAuthedState(forcePublicRefresh, clearContests)
            }
        }
    }

    private var waitingForLogin: Job? = null

    /**
     * Refreshes only the public feed, marks the UI as successful, then sets up a single waiter for
     * the next login.
     */
    private suspend fun refreshUnauthenticated() {
        refreshFeedIfStale()
        _uiState.value = ContestListUiState.Success

        // if no user, they were signed out before the call. Wait for another login to refresh.
        waitingForLogin?.cancel()
        // Cancelling the previous waiter first keeps at most one of them alive, so repeated
        // unauthenticated refreshes do not each schedule another refreshState.
        waitingForLogin = viewModelScope.launch {
            userRepository.waitForLoggedInStateAndGetId()
            refreshState()
        }
    }

    /**
     * The subscribe and query calls below launch coroutines and return at once, so the feed
     * refresh and the Success state do not wait for their data.
     */
    private suspend fun refreshAuthedState(
        forcePublicRefresh: Boolean = false,
        clearContests: Boolean = false
    ) {
        findBaseInfo()
        subscribeAndQueryActiveContests()
        queryAndSubscribeToRecommendedMatchups()
        queryAndSubscribeToNotifications()
        queryAndSubscribeToReferrals()
        getLucraBucksTransactionTotal()
        appWarningMonitor.tryStartMonitoring()

        refreshFeedIfStale(forcePublicRefresh, clearContests)

        _uiState.value = ContestListUiState.Success
    }

    /**
     * Refreshes when there are no contests, when the home screen was in the background longer than
     * the configured number of minutes, or when forced. For example, with a setting of 5 the
     * threshold is 300000 ms, so a 360000 ms gap refreshes and a 120000 ms gap does not.
     */
    private suspend fun refreshFeedIfStale(forcePublicRefresh: Boolean = false, clearContests: Boolean = false) {
        val lastHomeScreenToBackgroundDate = preferences.getLastHomeScreenToBackgroundDate()
        val sinceBackgroundedRefresh = Date().time - lastHomeScreenToBackgroundDate
        val shouldRefreshSinceBackgrounded =
            sinceBackgroundedRefresh > TimeUnit.MINUTES.toMillis(configuration.publicFeedBackgroundRefreshTime)
        if (allPublicContests.isEmpty() || shouldRefreshSinceBackgrounded || forcePublicRefresh) {
            refreshFeed(clearContests = clearContests)
        }
    }

    /**
     * Returns without subscribing when no current user is available.
     */
    private fun subscribeAndQueryActiveContests() = viewModelScope.launch {
        val user = waitForCurrentUser() ?: return@launch
        compositeContestRepository
            .subAndQueryAllInProgress(scope = viewModelScope, pUserId = user.id)
            .collect {
                when (it) {
                    is Uninitialized -> inProgressContests = emptyList()
                    is Loading -> {}
                    is Success -> {
                        // Keeps live matchups as they are and multi-contest matchups only while
                        // their first relevant contest is active; every other type is dropped.
                        // Loading and Fail leave the previous list in place.
                        inProgressContests = it.invoke().mapNotNull { type ->
                            when (type) {
                                is MatchupType.Live -> type
                                is MatchupType.MultiContest -> type.takeIf {
                                    type.firstRelevantContest?.isActive() == true
                                }

                                else -> null
                            }
                        }
                    }

                    is Fail -> {} // Do nothing we already handle other error cases.
                }
            }
    }

    fun updatePlayerFilter(filter: PlayerFilter?) {
        playerFilter = filter
    }

    /**
     * Applying filters always clears the feed, so pagination restarts with the new schedule and
     * sport.
     */
    fun syfFilterApplied(filter: SYWMatchupFilters) {
        sywMatchupFilters.value = filter
        // reset data and paginated data
        refreshFeed(clearContests = true)
    }

    internal suspend fun queryContests() {
        // Unauthenticated viewers get an empty user placeholder so they can still load the public
        // feed. Only an authed user whose lookup returns null stops here.
        val currentUser = if (isUserAuthedIn) waitForCurrentUser() else LucraUser.empty()
        // True when a later page is requested but the previous page returned no cursor, which
        // marks the end of the pages.
        val reachedLastPage = currentPage > 0 && cursor == null

        // Bail out when there is no next page or no user
        if (reachedLastPage || currentUser == null) {
            isInitializingPublic = false
            refreshingFeed = false
            isPullRefreshing = false
            return
        }

        viewModelScope.launch {
            queryTakeEmMatchups()
        }

        // Cancelling the previous collector means only the newest query updates the list and the
        // cursor.
        queryContestJob?.cancel()
        queryContestJob = null
        queryContestJob = viewModelScope.launch {
            val query = getAllActiveOrFilteredContest()

            query.collect { result ->
                withContext(Dispatchers.IO) {
                    when (result) {
                        is Uninitialized, is Loading -> {}
                        is Fail -> {
                            // On failure, the error state carries queryContests as its retry
                            // action.
                            isInitializingPublic = false
                            _uiState.value = ContestListUiState.Error(result.error, ::queryContests)
                        }

                        is Success -> {
                            // The base helper receives the current list and a setter. It returns
                            // the merged list, the next cursor and whether this step was
                            // pagination.
                            val onSuccess = doOnSuccessQueryContests(
                                result = result,
                                primaryList = allPublicContests,
                                contestList = {
                                    allPublicContests = it
                                },
                            )

                            allPublicContests = onSuccess.primaryList
                            cursor = onSuccess.cursor
                            currentPage += 1
                            _uiState.value = ContestListUiState.Success

                            // Requests top-level data for every loaded contest id, not only the
                            // ids on the new page.
                            allPublicContests.mapTo(mutableListOf()) { it.contest.id }.let {
                                compositeContestRepository.queryTopLevelContests(
                                    userAuthedIn = isUserAuthedIn,
                                    contestIds = it
                                )
                            }

                            // Re-subscribes to the full id list; for unauthed users this returns
                            // early.
                            subscribeToContests()

                            // flatten map
                            val currentProps =
                                publicFeedListItems.values.flatten().toMutableList()
                            // A fresh load rebuilds the grouped items from scratch, while a
                            // pagination step appends to what is already shown.
                            if (!onSuccess.isPaginating) {
                                // if not paginating, reset map
                                currentProps.clear()
                            }
                            // Items are added when paginating, or on a fresh load that returned
                            // contests. An empty fresh load leaves the map empty.
                            if (onSuccess.isPaginating || !onSuccess.isPaginating && onSuccess.primaryList.isNotEmpty()) {
                                currentProps.addAll(mapContestListItems())
                            }
                            // Take 'Em and fantasy draft matchups go under LIVE, live matchups
                            // under their sport event status, and everything else under UPCOMING.
                            // Each group keeps the order the pages arrived in.
                            publicFeedListItems = currentProps.groupBy { matchup ->
                                when (matchup) {
                                    is TakeEmMatchupWrapper -> LucraSchedule.Status.LIVE
                                    is LiveMatchupWrapper -> matchup.liveMatchup.liveContest.sportEventStatus.statusType()
                                    is FantasyDraftMatchup -> LucraSchedule.Status.LIVE
                                    else -> LucraSchedule.Status.UPCOMING
                                }
                            }
                        }
                    }
                    // Runs after every emission of any kind, so the loading indicators end on the
                    // first emitted result.
                    refreshingFeed = false
                    isPullRefreshing = false
                    isInitializingPublic = false
                }
            }
        }
    }

    /**
     * Queries the matchup types for the selected schedule and sport, the current search text
     * and sort order, continuing from the current cursor.
     */
    private suspend fun getAllActiveOrFilteredContest():
            Flow<Async<Pair<String?, List<MatchupType>>>> {
        // first stays 0 and the cursor carries the position. A schedule filter is sent only when a
        // schedule with an id is chosen, and the all-sports choice sends no sport filter.
        return contestRepository.queryMatchupTypes(
            userAuthedIn = isUserAuthedIn,
            first = 0,
            max = configuration.maxContestAmount.toInt(),
            orderBy = sortItemToOrderByEnum(),
            scheduleId = if (sywMatchupFilters.value.schedule != null && sywMatchupFilters.value.schedule?.id != null) listOf(
                sywMatchupFilters.value.schedule?.id!!
            ) else null,
            searchText = searchText.value,
            sportId = if (sywMatchupFilters.value.sport.id == LucraSport.allSports.id) null else listOf(
                sywMatchupFilters.value.sport.id
            ),
            cursor = cursor,
        )
    }

    /**
     * For unauthed users there is no live subscription, and only the pull-refresh flag is cleared
     * on this early return.
     */
    internal fun subscribeToContests() {
        if (!isUserAuthedIn) {
            lucraLogger.breadcrumb("HomeViewModel: User not authed, not subscribing to contests")
            isPullRefreshing = false
            return
        }

        subContestJob?.cancel()
        subContestJob = null
        subContestJob = viewModelScope.launch {
            // The ids are captured when the job starts, so contests added by later pages need
            // another call before they are subscribed.
            val contestIds = allPublicContests.mapTo(mutableListOf()) { it.contest.id }
            contestRepository.subscribeTopLevelMatchupTypeContests(contestIds).collect {
                when (it) {
                    is Uninitialized -> {}
                    is Loading -> {}
                    is Success -> {
                        // intentionally left out
                    }
                    is Fail -> {}
                }
                // Every subscription emission, including loading and failures, triggers a quick
                // re-query of the in-progress contests when there are any.
                if (inProgressContests.isNotEmpty()) {
                    viewModelScope.launch quickRefresh@{
                        // If we have in progress contests then just do a quick refresh of those to make sure everything is synced
                        val ids = inProgressContests.fold(listOf<String?>()) { acc, matchup ->
                            when (matchup) {
                                is MatchupType.Live -> acc + listOf(matchup.contest.id)
                                is MatchupType.MultiContest -> acc + matchup.incompleteContestIds
                                else -> acc
                            }
                        }.filterNotNull()
                        // Live matchups contribute their contest id, and multi-contest matchups
                        // contribute all their incomplete contest ids. Nulls are dropped, and an
                        // empty result is only logged.
                        if (ids.isEmpty()) {
                            lucraLogger.breadcrumb("HomeViewModel: SubAndQueryActiveContests was empty, but in progress contests were not empty!")
                            return@quickRefresh
                        }
                        // A null or non-success result leaves the in-progress list unchanged.
                        val query = contestRepository.queryContests(ids) ?: return@quickRefresh
                        if (query is Success) {
                            query.invoke().let { contests ->
                                inProgressContests = inProgressContests.mapNotNull { c ->
                                    if (c.firstRelevantContest?.id == null) return@mapNotNull c
                                    // Each matchup swaps in the freshly queried contest that
                                    // matches its first relevant contest. Matchups without an id
                                    // or without a match are kept unchanged, and any type other
                                    // than live or multi-contest throws.
                                    val updatedContest =
                                        contests.find { cd -> cd.id == c.firstRelevantContest?.id }
                                            ?: return@mapNotNull c
                                    when (c) {
                                        is MatchupType.Live -> MatchupType.Live(
                                            contest = updatedContest
                                        )

                                        is MatchupType.MultiContest -> c.updateFirstRelevantContest(
                                            updatedContest
                                        )

                                        else -> throw UnsupportedOperationException("Should never be trying to update a non contest type")
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun combinedFilterStates() {
        viewModelScope.launch {
            // The first combined value is dropped so that startup does not trigger a refresh.
            // Changes are debounced by half a second, so five keystrokes 100 ms apart cause one
            // refresh.
            combine(
                searchText,
                sortItem,
            ) { text, order -> null }.drop(1).debounce(500L /* .5 sec */).collect {
                refreshFeed(clearContests = true /* always reset */)
            }
        }
    }

    /**
     * The flags are set synchronously before the query coroutine starts, so the UI shows
     * refreshing right away. clearContests resets the list, the grouped map, the page and the
     * cursor so the next query fetches the first page.
     */
    fun refreshFeed(isPullToRefresh: Boolean = false, clearContests: Boolean = false) {
        refreshingFeed = true
        isPullRefreshing = isPullToRefresh
        showBackToTopButton = false

        if (clearContests) {
            allPublicContests = emptyList()
            publicFeedListItems = emptyMap()
            currentPage = 0
            cursor = null
        }
        viewModelScope.launch {
            queryContests()
        }
    }

    /**
     * Keeps the current cursor so the query continues from the last loaded page.
     */
    private fun loadNextPage() {
        viewModelScope.launch {
            queryContests()
        }
    }

    /**
     * Search and sort changes reach the feed through the debounced combine in
     * combinedFilterStates, not through a refresh here.
     */
    fun updateSearchText(text: String) {
        _searchText.value = text
    }

    fun updateSortItem(sortItem: ContestSortItem) {
        _sortItem.value = sortItem
    }

    /**
     * Showing the last loaded contest requests the next page: with 20 contests, index 19 triggers
     * it. The back-to-top button appears from index 3 onward, and a null index changes nothing.
     */
    fun contestShown(index: Int?) {
        index?.let {
            val shouldLoadNextPage = allPublicContests.size - 1 == it
            if (shouldLoadNextPage) {
                loadNextPage()
            }
            // Check for back to top button
            showBackToTopButton = it > 2
        }
    }

    /**
     * Subscribes to the referrals involving the currently logged in user.
     */
    private fun queryAndSubscribeToReferrals() = viewModelScope.launch {
        // Suspends until a user is logged in before subscribing, then passes every emission to
        // handleReferralResponse.
        referralRepository
            .referralsInvolving(scope = viewModelScope, userId = userRepository.waitForLoggedInStateAndGetId())
            .collect { handleReferralResponse(it) }
    }

    private fun getLucraBucksTransactionTotal() = viewModelScope.launch {
        fundsRepository.getLucraBucksTransactionTotal().collect {
            when (it) {
                is Uninitialized -> {}
                is Loading -> {}
                is Fail -> Timber.e(
                    it.error,
                    "Failed to fetch Lucra Bucks transaction total, error: ${it.error.message}"
                )

                is Success -> {
                    lucraBucksEarned = it.invoke()
                }
            }
        }
    }

    /**
     * Keeps only the referrals made by the current user; claimed ones are those linked to an IRL
     * contest or a contest. Failures are logged and the previous counts stay.
     */
    internal fun handleReferralResponse(response: Async<List<LucraReferral>>) {
        when (response) {
            is Uninitialized -> {}
            is Loading -> {}
            is Fail -> Timber.e(
                response.error,
                "Failed to handle referral response: ${response.error.message}"
            )

            is Success -> {
                referralList = response.invoke().filter {
                    it.referredByUser?.id == currentUser?.id
                }
                referralsSent = referralList.size
                referralsClaimed = referralList.count {
                    it.irlContestId != null || it.contestId != null
                }
            }
        }
    }

    private fun queryAndSubscribeToNotifications() {
        viewModelScope.launch {
            // Collects in this launched coroutine's scope, so the subscription ends when the view
            // model scope is cancelled.
            userRepository.subForNotifications(1, this).collect {
                when (it) {
                    is Uninitialized -> {}
                    is Loading -> {}
                    is Fail -> {
                        lucraLogger.breadcrumb("Could not fetch notifications: ${it.error}")
                        Timber.e(it.error, "Could not fetch notifications: ${it.error.message}")
                        notificationList = emptyList()
                    }

                    is Success -> {
                        notificationList = it.invoke()
                        notificationCount = notificationList.count { n -> n.deliveryScopeStatus != null }
                    }
                }
            }
        }
    }

    private fun queryAndSubscribeToRecommendedMatchups() {
        viewModelScope.launch {
            // Each successful emission replaces bannerItems as a whole.
            contestRepository.findAndSubRecommendedMatchups(scope = this)
                .collect(RecommendedMatchupsCollector(this@HomeViewModel))
        }
    }

    override fun onContestAnswered() = refreshFeed(clearContests = true)

    // Currently does nothing.
    private suspend fun queryTakeEmMatchups() {
    }

    companion object {
        /**
         * Builds the view model from the shared SDK dependencies and takes the SavedStateHandle
         * from the creation extras.
         */
        fun Factory(deps: SdkDependencies): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                HomeViewModel(
                    savedStateHandle = createSavedStateHandle(),
                    fundsRepository = deps.fundsRepository,
                    preferences = deps.userPreferences,
                    appWarningMonitor = deps.appWarningMonitor,
                    authManager = deps.authManager,
                    featureFlagRepository = deps.featureFlagRepository,
                    contestRepository = deps.contestRepository,
                    userRepository = deps.userRepository,
                    referralRepository = deps.referralRepository,
                    configurationRepository = deps.configurationRepository,
                    compositeContestRepository = deps.compositeContestRepository,
                    lucraLogger = deps.lucraLogger,
                    deviceSecurity = deps.deviceSecurity,
                    eventService = deps.eventService,
                )
            }
        }
    }
}
