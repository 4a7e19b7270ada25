/*
 * Declares the settings route and destination names.
 */
package com.vellazo.home_landing.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink
import com.vellazo.LucraNavigationDestination
import com.vellazo.home_landing.screens.SettingsRoute

object SettingsDestination : LucraNavigationDestination {
    override val route = "settings_route"
    override val destination = "settings_destination"
}

/*
 * Registers the settings screen as a destination in a Compose navigation graph, then lets the
 * caller add more destinations to the same builder. Every navigation action is a caller-supplied
 * callback handed straight to the screen.
 */
fun NavGraphBuilder.settingsGraph(
    onBackClick: () -> Unit,
    navigateToLegal: () -> Unit,
    navigateToContactUs: () -> Unit,
    navigateSignOut: () -> Unit,
    navigateToDeleteLucra: () -> Unit,
    navigateToAccountDetails: () -> Unit,
    navigateToTransactionHistory: () -> Unit,
    navigateToSSNForm: () -> Unit,
    nestedGraphs: NavGraphBuilder.() -> Unit
) {
    // The destination opens from its route or from either of two URI patterns, so a matching link
    // lands here directly.
    composable(
        SettingsDestination.route,
        deepLinks = listOf(
            navDeepLink { uriPattern = "https://www.placeholder.example/navigate/Settings" },
            navDeepLink { uriPattern = "https://www.placeholder.example/Settings" }
        )
    ) {
        SettingsRoute(
            onBackClick = onBackClick,
            navigateToLegal = navigateToLegal,
            navigateToContactUs = navigateToContactUs,
            navigateSignOut = navigateSignOut,
            navigateToDeleteLucra = navigateToDeleteLucra,
            navigateToAccountDetails = navigateToAccountDetails,
            navigateToTransactionHistory = navigateToTransactionHistory,
            navigateToSSNForm = navigateToSSNForm,
        )
    }
    // Runs after the settings destination is added, on this same builder, so its destinations join
    // this graph.
    nestedGraphs()
}
