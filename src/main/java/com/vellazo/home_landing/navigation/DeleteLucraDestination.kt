/*
 * Names the DeleteLucra screen with fixed route and destination strings for the navigation graph.
 *
 * Adds the DeleteLucra screen to a navigation graph under its fixed route, forwarding the back and
 * sign-out callbacks unchanged to DeleteLucraRoute.
 */
package com.vellazo.home_landing.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.vellazo.LucraNavigationDestination
import com.vellazo.home_landing.screens.DeleteLucraRoute

object DeleteLucraDestination: LucraNavigationDestination {
    override val route: String = "delete_lucra_route"
    override val destination: String = "delete_lucra_destination"
}

fun NavGraphBuilder.deleteLucraGraph(
    onBackClick: () -> Unit,
    navigateSignOut: () -> Unit
) {
    composable(route = DeleteLucraDestination.route) {
        DeleteLucraRoute(onBackClick = onBackClick, navigateSignOut = navigateSignOut)
    }
}
