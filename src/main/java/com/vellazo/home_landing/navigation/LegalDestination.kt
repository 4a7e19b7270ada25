/*
 * Declares the legal screen's route and registers it, so that navigating to that route shows
 * LegalRoute with the given back handler.
 */
package com.vellazo.home_landing.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.vellazo.LucraNavigationDestination
import com.vellazo.home_landing.screens.LegalRoute

object LegalDestination : LucraNavigationDestination {
    override val route = "legal_route"
    override val destination = "legal_destination"
}

fun NavGraphBuilder.legalGraph(onBackClick: () -> Unit) {
    composable(route = LegalDestination.route) {
        LegalRoute(
            onBackClick = onBackClick
        )
    }
}
