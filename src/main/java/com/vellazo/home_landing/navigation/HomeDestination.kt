/*
 * Names the home screen with fixed route and destination strings for navigation, and adds it to a
 * navigation graph, where it can be reached by its route or by four web deep links. The screen
 * builds two view models from the SDK dependencies and passes them, with the caller's navigation
 * callbacks, to HomeRoute. After that, the caller's nestedGraphs lambda adds more destinations to
 * the same builder.
 */
package com.vellazo.home_landing.navigation

import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink
import com.vellazo.LucraNavigationDestination
import com.vellazo.VerificationProcedure
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.home_landing.screens.home.FilterFeedViewModel
import com.vellazo.home_landing.screens.home.HomeRoute
import com.vellazo.home_landing.view_models.HomeViewModel
import com.vellazo.matchup.MatchupType

object HomeDestination: LucraNavigationDestination {
    override val route: String = "home_route"
    override val destination: String = "home_destination"
}

/**
 * Callbacks with defaults do nothing when left out; the others must be supplied by the caller.
 */
fun NavGraphBuilder.homeGraph(
    onBackClicked: () -> Unit,
    navController: NavHostController,
    onLaunchVerification: (VerificationProcedure) -> Unit = {},
    navigateToAddFundsMethod: () -> Unit = {},
    navigateToLogin: () -> Unit = {},
    navigateToUserInfo: () -> Unit = {},
    navigateToCreateSportsContestMethod: (MatchupType?) -> Unit,
    navigateToGYPContestCreation: () -> Unit,
    nestedGraphs: (NavGraphBuilder) -> Unit,
    navigateToContestDetails: (MatchupType) -> Unit,
    navigateToCreateRecommendedContestMethod: (String, String, String) -> Unit,
    onCreateTakeEmClicked: (String, String, String) -> Unit,
) {
    // All four deep link patterns open this same destination, and none of them carries arguments.
    composable(
        route = HomeDestination.route,
        deepLinks = listOf(
            navDeepLink { uriPattern = "https://www.contests.example/navigate/Dashboard" },
            navDeepLink { uriPattern = "https://www.contests.example/Dashboard" },
            navDeepLink { uriPattern = "https://www.contests.example/navigate/PublicFeed" },
            navDeepLink { uriPattern = "https://www.contests.example/PublicFeed" },
        )
    ) { backStackEntry ->
        val deps = LocalSdkDependencies.current

        // Scope the home view model to the home route's back stack entry.
        val parentViewModel: HomeViewModel = viewModel(
            viewModelStoreOwner = remember(backStackEntry) {
                // Because remember is keyed on the entry, this lookup runs once per back stack
                // entry. getBackStackEntry throws if the route is not on the back stack, but here
                // it always is, since this composable is that route.
                navController.getBackStackEntry(HomeDestination.route)
            },
            factory = HomeViewModel.Factory(deps),
        )

        // No owner is passed, so this model uses the ambient view model store owner, which inside
        // a composable destination is its own back stack entry.
        val filterFeedViewModel: FilterFeedViewModel = viewModel(
            factory = FilterFeedViewModel.Factory(deps),
        )

        HomeRoute(
            navigateToAddFundsMethod = navigateToAddFundsMethod,
            onBackClicked = onBackClicked,
            navigateToCreateSportsContestMethod = navigateToCreateSportsContestMethod,
            navigateToGYPContestCreation = navigateToGYPContestCreation,
            navigateToCreateRecommendedContestMethod = navigateToCreateRecommendedContestMethod,
            navigateToUserInfo = navigateToUserInfo,
            navigateToLogin = navigateToLogin,
            launchVerificationFlow = onLaunchVerification,
            onCreateTakeEmClicked = onCreateTakeEmClicked,
            navigateToContestDetails = navigateToContestDetails,
            viewModel = parentViewModel,
            filterFeedViewModel = filterFeedViewModel,
        )
    }
    // This runs once while the graph is built, not on recomposition, and it gets this same
    // builder.
    nestedGraphs(this)
}
