/*
 * Names the contact-us screen with fixed route and destination strings for navigation.
 *
 * Registers the contact-us screen in a navigation graph under its fixed route, passing the
 * caller's back and customer-service callbacks unchanged to ContactUsRoute.
 */
package com.vellazo.home_landing.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.vellazo.LucraNavigationDestination
import com.vellazo.home_landing.screens.contact_us.ContactUsRoute

object ContactUsDestination: LucraNavigationDestination {
    override val route: String = "contact_us_route"
    override val destination: String = "contact_us_destination"
}

fun NavGraphBuilder.contactUsGraph(
    onBackClick: () -> Unit,
    navigateToCustomerService: (String) -> Unit
) {
    composable(route = ContactUsDestination.route) {
        ContactUsRoute(
            onBackClick = onBackClick,
            navigateToCustomerService = navigateToCustomerService
        )
    }
}
