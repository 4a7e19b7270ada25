package com.vellazo.home_landing.screens.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.Lifecycle
import com.vellazo.VerificationProcedure
import com.vellazo.base_contest_list_components.ContestListUiState
import com.vellazo.core.designsystem.component.OnLifecycleEvent
import com.vellazo.core.designsystem.component.dialog.LoadingDialog
import com.vellazo.home_landing.view_models.HomeViewModel
import com.vellazo.matchup.MatchupType

/**
 * Wires two view models into HomeScreen. Navigation arrives as caller lambdas. Feed, sort, search
 * and dialog state come from HomeViewModel, and sport, schedule and filter-search state come from
 * FilterFeedViewModel. Neither view model is created here, so both must be supplied by the caller.
 */
@Composable
internal fun HomeRoute(
    navigateToAddFundsMethod: () -> Unit,
    onBackClicked: () -> Unit,
    navigateToCreateSportsContestMethod: (MatchupType?) -> Unit,
    navigateToGYPContestCreation: () -> Unit,
    navigateToCreateRecommendedContestMethod: (ownerPlayerId: String, opponentPlayerId: String, metricId: String) -> Unit,
    navigateToUserInfo: () -> Unit,
    navigateToLogin: () -> Unit,
    launchVerificationFlow: (VerificationProcedure) -> Unit,
    onCreateTakeEmClicked: (playerId: String, sport: String, metricId: String) -> Unit,
    navigateToContestDetails: (MatchupType) -> Unit,
    viewModel: HomeViewModel,
    filterFeedViewModel: FilterFeedViewModel,
) {
    // Each collectAsState subscribes this composable to a StateFlow, so a new emission recomposes
    // HomeRoute and passes the fresh value down. HomeViewModel properties passed below without
    // collection are read directly and only drive updates if they are Compose state themselves.
    val publicFeedUIState by viewModel.uiState.collectAsState()

    val searchText by viewModel.searchText.collectAsState()
    val sortItem by viewModel.sortItem.collectAsState()

    // The selectSport and onScheduleSelected lambdas below write straight into these
    // same flows. A pick in the filter UI therefore comes back here on the next emission before
    // confirmFilters is ever called.
    val selectedSport by filterFeedViewModel.selectedSport.collectAsState()
    val availableSports by filterFeedViewModel.activeSportsFlow.collectAsState()

    val schedules by filterFeedViewModel.filteredSchedulesFlow.collectAsState()
    val selectedSchedule by filterFeedViewModel.selectedSchedule.collectAsState()

    HandleLifecycleEvents(viewModel)

    // The dialog appears only when uiState is Loading with a non-null overlayText. Any other state
    // draws nothing here. HomeScreen's separate refreshingFeed flag is computed independently from
    // isInitializingPublic or refreshingFeed.
    ShowLoadingDialogIfNeeded(publicFeedUIState)

    // Some arguments are derived here rather than passed through. hasActiveContests is true only
    // when inProgressContests is non-empty, so with zero in-progress contests the tabs are hidden.
    // refreshFeed always calls viewModel.refreshFeed with true as its second argument.
    HomeScreen(
        navigateToAddFundsMethod = navigateToAddFundsMethod,
        navigateToUserInfo = { navigateToUserInfo() },
        navigateToCreateSportsContestMethod = navigateToCreateSportsContestMethod,
        navigateToGYPContestCreation = navigateToGYPContestCreation,
        allowedContestTypeConfiguration = viewModel.allowedContestTypeConfiguration,
        launchVerificationFlow = launchVerificationFlow,
        contestShown = viewModel::contestShown,
        onBackClicked = onBackClicked,
        publicContests = viewModel.publicFeedListItems,
        bannerItems = viewModel.bannerItems,
        liveContestMaxAcceptMinutes = viewModel.configuration.liveContestMaxAcceptMinutes,
        isPullRefreshing = viewModel.isPullRefreshing,
        notificationCount = viewModel.notificationCount,
        updateSearchText = viewModel::updateSearchText,
        searchText = searchText,
        teamMaxCapacity = viewModel.configuration.gypMaxTeamSize,
        hasActiveContests = viewModel.inProgressContests.isNotEmpty(),
        showAcceptContestOverlay = viewModel.showAcceptContestOverlay,
        playerFilter = viewModel.playerFilter,
        updateShowAcceptContestOverlay = {
            if(!viewModel.updateShowAcceptContestOverlay(it)) {
                // updateShowAcceptContestOverlay reports through its Boolean result. A false
                // result leaves the route to navigate to login instead of showing the overlay.
                navigateToLogin()
            }
        },
        updateSortItem = viewModel::updateSortItem,
        selectedSortItem = sortItem,
        refreshFeed = { viewModel.refreshFeed(it, true) },
        onCreateTakeEmClicked = onCreateTakeEmClicked,
        onCreateRecommendedMatchup = {
            navigateToCreateRecommendedContestMethod(
                it.ownerPlayer.id,
                it.opponentPlayer.id,
                it.ownerMetric.id,
            )
        },
        onCreateSimilarClicked = { navigateToCreateSportsContestMethod(it) },
        showContestDetails = navigateToContestDetails,
        onPassContest = { viewModel.declineContest(it) },
        onAcceptContest = viewModel::acceptContest,
        currentUser = viewModel.currentUser,
        showDeclineContest = viewModel.showDeclineContestDialog,
        updateShowDeclineContest = viewModel::updateDeclineContestDialog,
        clearAlert = viewModel::clearAlert,
        dialogState = viewModel.dialogState,
        refreshingFeed = viewModel.isInitializingPublic || viewModel.refreshingFeed,
        selectedBalance = viewModel.selectedBalance,
        checkAvailableFunds = viewModel::checkAvailableFunds,
        checkDeviceSecurity = viewModel::checkDeviceSecurity,
        hideSecurityRequired = viewModel::hideSecurityRequired,
        filterDoneClicked = { filterFeedViewModel.confirmFilters() },
        filterCleared = filterFeedViewModel::resetFilters,
        updatePlayerFilter = viewModel::updatePlayerFilter,
        showFilterDialog = viewModel.showFilterDialog,
        showFeedFilter = {
            if(!viewModel.showFilterDialog(it)) {
                // This follows the same contract as the accept overlay: a false return from
                // showFilterDialog sends the user to login.
                navigateToLogin()
            }
        },
        contestSortItems = viewModel.contestSortItems,
        allAvailableSports = availableSports,
        selectedSport = selectedSport,
        selectSport = { filterFeedViewModel.selectedSport.value = it },
        schedules = schedules,
        selectedSchedule = selectedSchedule,
        onScheduleSelected = { filterFeedViewModel.selectedSchedule.value = it },
        filterSearchText = filterFeedViewModel.searchTextUi,
        onUpdatedSearchText = filterFeedViewModel::updateSearchText,
        selectedFilters = filterFeedViewModel.selectedFilterFlow,
        syfFilterApplied = viewModel::syfFilterApplied,
        enableSpread = viewModel.enableSpread,
        realMoneyActionsEnabled = viewModel.realMoneyActionsEnabled,
    )
}

/**
 * Refreshes the home state on resume and records when the home screen goes to the background.
 */
@Composable
private fun HandleLifecycleEvents(viewModel: HomeViewModel) {
    OnLifecycleEvent { _, event ->
        when (event) {
            // ON_RESUME is also delivered on first display, after ON_START. refreshState therefore
            // runs on initial entry as well as on every return to the screen.
            Lifecycle.Event.ON_RESUME -> viewModel.refreshState()

            // The code records background on ON_STOP rather than ON_PAUSE. A dialog or window that
            // only pauses the host does not count as the home screen going to the background.
            Lifecycle.Event.ON_STOP -> viewModel.recordHomeInBackground()
            else -> {}
        }
    }
}

/**
 * Shows the loading dialog only while loading with an overlay text.
 */
@Composable
private fun ShowLoadingDialogIfNeeded(uiState: ContestListUiState) {
    (uiState as? ContestListUiState.Loading)?.overlayText?.let {
        // dismissible is false, so the user cannot close the dialog. It leaves composition only
        // once uiState stops being Loading or its overlayText becomes null.
        LoadingDialog(
            dismissible = false,
            overlayText = it,
        )
    }
}
