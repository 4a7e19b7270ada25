/*
 * Registers the contact-us screen in a navigation graph under its fixed route, passing the
 * caller's back and customer-service callbacks unchanged to ContactUsRoute.
 */
package com.vellazo.home_landing.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import com.vellazo.home_landing.screens.contact_us.ContactUsRoute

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
