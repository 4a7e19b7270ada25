/*
 * Renders the home feed as a pull-to-refresh list: a header view on top, then public contests
 * grouped by schedule status, plus a create-matchup button and dialogs for sorting, filtering,
 * accepting and declining contests. Nearly all state comes from the caller as values and
 * callbacks, and this composable keeps only local UI state: the selected contest, which dialogs
 * are open, and the pending location-permission action. Accepting is a chain: a feed item stores
 * the contest and asks the caller to show the overlay, the overlay opens the location prompt, and
 * a granted prompt runs the stored action that checks device security and funds before calling
 * onAcceptContest. The caller's dialogState picks either a plain alert dialog or the shared
 * contest dialogs.
 */
package com.vellazo.home_landing.screens.home

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.vellazo.Balance
import com.vellazo.BannerItem
import com.vellazo.LucraUser
import com.vellazo.RecommendedMatchup
import com.vellazo.VerificationProcedure
import com.vellazo.base_contest_list_components.ContestListDialog
import com.vellazo.base_contest_list_components.SharedContestDialogs
import com.vellazo.common.Async
import com.vellazo.common.findActivity
import com.vellazo.core.designsystem.component.PermissionActionContents
import com.vellazo.core.designsystem.component.PermissionActions
import com.vellazo.core.designsystem.component.SingleSelectDialog
import com.vellazo.core.designsystem.component.contests.AcceptContestOverlay
import com.vellazo.core.designsystem.component.dialog.CreateContestOptionsDialog
import com.vellazo.core.designsystem.component.dialog.DeclineContestDialog
import com.vellazo.core.designsystem.component.dialog.SimpleTextDialog
import com.vellazo.core.designsystem.component.lists.StickyHeader
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.data.repository.AllowedContestTypeConfiguration
import com.vellazo.home_landing.screens.home.sdk_screen.CreateMatchUpFAB
import com.vellazo.matchup.GamesMatchupType
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.PublicFeedListItem
import com.vellazo.sports_contests.ContestSortItem
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraSport
import com.vellazo.sports_contests.PlayerFilter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop

/**
 * launchVerificationFlow and contestShown are nullable but default to no-op lambdas. Inside,
 * contestShown is called with safe-call, so passing null just turns off scroll reporting.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    navigateToAddFundsMethod: () -> Unit,
    navigateToUserInfo: () -> Unit,
    navigateToCreateSportsContestMethod: (initialSelection: MatchupType?) -> Unit,
    navigateToGYPContestCreation: () -> Unit,
    allowedContestTypeConfiguration: AllowedContestTypeConfiguration,
    launchVerificationFlow: ((VerificationProcedure) -> Unit)? = {},
    contestShown: ((Int) -> Unit)? = {},
    onBackClicked: () -> Unit,
    publicContests: Map<LucraSchedule.Status, List<PublicFeedListItem>>,
    bannerItems:List<BannerItem>,
    liveContestMaxAcceptMinutes: Double,
    isPullRefreshing: Boolean,
    notificationCount: Int?,
    updateSearchText: (String) -> Unit,
    searchText: String,
    teamMaxCapacity: Int,
    hasActiveContests: Boolean,
    showAcceptContestOverlay: Boolean,
    playerFilter: PlayerFilter?,
    updateShowAcceptContestOverlay: (Boolean) -> Unit,
    updateSortItem: (ContestSortItem) -> Unit,
    selectedSortItem: ContestSortItem?,
    refreshFeed: (Boolean) -> Unit,
    onCreateTakeEmClicked: (league:String,team:String,spread:String) -> Unit,
    onCreateRecommendedMatchup: (recommendedMatchup: RecommendedMatchup) -> Unit,
    onCreateSimilarClicked: (MatchupType) -> Unit,
    showContestDetails: (MatchupType) -> Unit,
    onPassContest: (MatchupType) -> Unit,
    onAcceptContest: (contest: MatchupType, balance: Balance) -> Unit,
    currentUser: LucraUser?,
    showDeclineContest: Boolean,
    updateShowDeclineContest: (Boolean) -> Unit,
    clearAlert: () -> Unit,
    dialogState: ContestListDialog,
    refreshingFeed: Boolean,
    selectedBalance: Balance,
    checkAvailableFunds: (Double,MatchupType) -> Boolean,
    checkDeviceSecurity: (activity: Activity) -> Boolean,
    hideSecurityRequired: () -> Unit,
    filterDoneClicked: () -> Unit,
    filterCleared: () -> Unit,
    updatePlayerFilter: (PlayerFilter?) -> Unit,
    showFilterDialog: Boolean = false,
    showFeedFilter: (Boolean) -> Unit,
    contestSortItems: List<ContestSortItem>,
    allAvailableSports: Async<List<LucraSport>>,
    selectedSport: LucraSport?,
    selectSport: (LucraSport?) -> Unit,
    schedules: List<LucraSchedule>? = emptyList(),
    selectedSchedule: LucraSchedule? = null,
    onScheduleSelected: (LucraSchedule) -> Unit,
    filterSearchText:String? = "",
    onUpdatedSearchText: (String) -> Unit,
    selectedFilters: MutableStateFlow<SYWMatchupFilters>,
    syfFilterApplied: (SYWMatchupFilters) -> Unit,
    enableSpread:Boolean,
    realMoneyActionsEnabled:Boolean,
) {
    val context = LocalContext.current
    // The activity is used only inside the accept action, where checkDeviceSecurity needs it.
    val activity = context.findActivity()

    // Set to true by the accept overlay and set back to false when the permission prompt closes or
    // succeeds.
    val isLocationPermissionOpen = remember {
        mutableStateOf(false)
    }

    // Holds the work to run once location permission is granted. Its default no-op means a grant
    // with nothing pending does nothing.
    val postLocationSuccessAction = remember {
        mutableStateOf<(() -> Unit)>({})
    }

    // On success the stored action runs once and is then reset to a no-op, so a later grant cannot
    // repeat an earlier accept.
    PermissionActions(
        contents = PermissionActionContents.Location,
        isOpen = isLocationPermissionOpen.value,
        onClose = { isLocationPermissionOpen.value = false },
        onSuccess = {
            isLocationPermissionOpen.value = false
            (postLocationSuccessAction.value).invoke()
            postLocationSuccessAction.value = {}
        }
    )

    // Skip the current value so only later filter changes are reported
    LaunchedEffect(Unit) {
        // A MutableStateFlow replays its current value to every new collector, which is why one
        // value is dropped. Because the effect is keyed on Unit, this collector is not restarted
        // if a different flow instance is passed later.
        selectedFilters.drop(1).collect {
            syfFilterApplied(it)
        }
    }

    LucraTheme {
        var showSortDialog by remember { mutableStateOf(false) }
        var isClearFilters by remember { mutableStateOf(false) }
        // The accept and decline paths share this selection. Each one sets it before raising the
        // caller's flag, so the overlay or dialog always has a contest to act on. Nothing here
        // clears it, so once set, the accept overlay stays composed and showAcceptContestOverlay
        // decides whether it is visible.
        val selectedContest = remember { mutableStateOf<MatchupType?>(null) }
        val onAcceptContestLocal = { contest: MatchupType ->
            selectedContest.value = contest
            updateShowAcceptContestOverlay(true)
        }

        val onDeclineContestLocal = { contest: MatchupType ->
            selectedContest.value = contest
            updateShowDeclineContest(true)
        }
        // Opened only by the floating button, and only when the configuration allows both contest
        // kinds.
        var chooseContestTypeSdkDialog by remember { mutableStateOf(false) }


        // The pull gesture calls refreshFeed(true), while clearing filters calls it with false.
        // The spinner follows the caller's isPullRefreshing, not any local state.
        PullToRefreshBox(isRefreshing = isPullRefreshing,
            onRefresh = { refreshFeed(true) },
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor())
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
            ) {
                // This state is shared with the per-item effects below, which report its first
                // visible index.
                val lazyListState = rememberLazyListState()
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    state = lazyListState
                ) {
                    item {
                        // Arguments are positional up to onBackClicked. A null sort item shows an
                        // empty sort label.
                        MainHomeView(
                            updateSearchText,
                            searchText,
                            playerFilter,
                            selectedSortItem?.value ?: "",
                            hasActiveContests,
                            currentUser,
                            bannerItems,
                            { showSortDialog = true },
                            { showFeedFilter(true) },
                            {
                                // Clearing filters drops the player filter and then refreshes with
                                // false, which differs from the pull gesture's true.
                                isClearFilters = true
                                updatePlayerFilter(null)
                                refreshFeed(false)
                            },
                            navigateToUserInfo,
                            onBackClicked,
                            onProfile = navigateToUserInfo,
                            notificationCount = notificationCount ?: 0,
                            refreshingFeed = refreshingFeed,
                            publicMatchupAvailable = publicContests.isNotEmpty(),
                            showMoney = !allowedContestTypeConfiguration.isFTPOnly && realMoneyActionsEnabled,
                            onCreateRecommended = {
                                onCreateRecommendedMatchup(it)
                            }
                        )
                    }
                    // Groups follow the map's iteration order. Each group adds one header item and
                    // then its contests, all in the same list.
                    publicContests.forEach { (status, contests) ->
                        val headerTitle = if (status == LucraSchedule.Status.IN_PROGRESS) "LIVE GAMES" else "COMING UP"
                        item {
                            StickyHeader(headerTitle, Modifier.padding(vertical = 16.dp))
                        }
                        // Keys are contest ids, and all groups share one LazyColumn, so an id that
                        // appears under two statuses would be a duplicate key, which LazyColumn
                        // rejects.
                        itemsIndexed(contests, key = { _, item -> item.id }) { index, _ ->
                            val lastScrollIndex by remember { derivedStateOf { lazyListState.firstVisibleItemIndex } }
                            LaunchedEffect(lastScrollIndex) {
                                contestShown?.invoke(lastScrollIndex)
                            }
                            // Accept and decline go through the local lambdas, so the contest is
                            // stored before the caller is asked to show anything.
                            HomeListItemContent(
                                items = contests,
                                contestShown = { index -> index?.let { contestShown?.invoke(it) } },
                                enableSpread = enableSpread,
                                liveContestMaxAcceptMinutes = liveContestMaxAcceptMinutes,
                                onCreateSimilarClicked = onCreateSimilarClicked,
                                showContestDetails = showContestDetails,
                                onAcceptContestLocal = onAcceptContestLocal,
                                onDeclineContestLocal = onDeclineContestLocal,
                                onCreateTakeEmClicked = { takeEm, pick, _ ->
                                    onCreateTakeEmClicked(pick.playerId, takeEm.sport, takeEm.metricId)
                                },
                                listState = lazyListState,
                            )(this, index)
                        }
                    }
                }
            }
            // The first choice goes to GYP creation and the second to sports creation with no
            // preselected matchup. Each one, like the dismiss action, closes the dialog.
            CreateContestOptionsDialog(chooseContestTypeSdkDialog,
                {
                    navigateToGYPContestCreation()
                    chooseContestTypeSdkDialog = false
                },
                {
                    navigateToCreateSportsContestMethod(null)
                    chooseContestTypeSdkDialog = false
                },
                {
                    chooseContestTypeSdkDialog = false
                })

            // With Both, the user picks in the options dialog. GYP and SYW navigate straight away.
            CreateMatchUpFAB(modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(16.dp), onClick = {
                    when (allowedContestTypeConfiguration) {
                        is AllowedContestTypeConfiguration.Both -> chooseContestTypeSdkDialog = true
                        is AllowedContestTypeConfiguration.GYP -> navigateToGYPContestCreation()
                        is AllowedContestTypeConfiguration.SYW -> navigateToCreateSportsContestMethod(null)
                    }
                })
        }

        if (showSortDialog) {
            // The options keep the order of contestSortItems, so the chosen index maps straight
            // back. For example, picking index 2 sends contestSortItems[2].
            val options = contestSortItems.map { it.value }
            SingleSelectDialog("Select Sort Order",
                options,
                { selectedIndex ->
                    updateSortItem(contestSortItems[selectedIndex])
                    // Either a selection or a dismiss closes the dialog.
                    showSortDialog = false
                }, { showSortDialog = false }, selectedSortItem?.value, true)
        }

        // onDone applies the filter and then hides the sheet. onDismiss hides the sheet and
        // then clears the filter. The other callbacks pass values through to the caller
        // unchanged.
        FilterFeedBottomSheet(
            showBottomSheet = showFilterDialog,
            onDone = {
                filterDoneClicked()
                showFeedFilter(false)
            },
            onDismiss = {
                showFeedFilter(false)
                filterCleared()
            },
            onSearch = { text -> onUpdatedSearchText(text) },
            sports = allAvailableSports,
            selectedSport = selectedSport,
            selectSport = { sport -> selectSport(sport) },
            schedules = schedules ?: emptyList(),
            selectedSchedule = selectedSchedule,
            onScheduleSelected = { schedule -> onScheduleSelected(schedule) },
            searchText = filterSearchText ?: "",
            onResetFilters = {filterCleared()}
        )

        if (selectedContest.value != null){
            // Only a GamesMatchupType has a stake here: the wagerAmount of firstTeam for the
            // current user and team capacity. Any other contest, or a missing team or amount,
            // gives 0.0. The amount is computed at composition, before the user taps accept.
            val atStake = (selectedContest.value as? GamesMatchupType)?.firstTeam(currentUser,teamMaxCapacity)?.wagerAmount?: 0.0
            // Accepting asks for the location permission first; the checks run once it is granted
            AcceptContestOverlay(onAccept = {
                postLocationSuccessAction.value = {
                    if (checkDeviceSecurity(activity!!)) {
                        // Both checks must pass. If either fails, onAcceptContest is not called
                        // and the overlay stays up. The selected contest is read when the action
                        // runs after the permission grant, not when the action is stored.
                        if (checkAvailableFunds(atStake,selectedContest.value!!)) {
                            onAcceptContest(selectedContest.value!!, selectedBalance)
                            updateShowAcceptContestOverlay(false)
                        }
                    }
                }
                isLocationPermissionOpen.value = true
            },
                onCancel = { updateShowAcceptContestOverlay(false) },
                showAcceptContestOverlay
            )
        }

        // The decline dialog needs both the caller's flag and a stored contest. Proceeding passes
        // on that contest and then hides the dialog.
        if (showDeclineContest && selectedContest.value != null) {
            DeclineContestDialog(
                onCancel = { updateShowDeclineContest(false) },
                onProceed = {
                    onPassContest(selectedContest.value!!)
                    updateShowDeclineContest(false)
                }
            )
        }

        // For an Alert, both dialog buttons call clearAlert. Every other dialog state, including
        // ones that need add-funds or verification navigation, goes to SharedContestDialogs.
        if (dialogState is ContestListDialog.Alert) {
            SimpleTextDialog(dialogState.alertData.message,
                dialogState.alertData.action,
                dialogState.alertData.subtitle,
                clearAlert,
                clearAlert,
                true)
        } else {
            SharedContestDialogs(dialogState, navigateToAddFundsMethod,
                launchVerificationFlow,
                hideSecurityRequired,
                clearAlert)
        }
    }
}
