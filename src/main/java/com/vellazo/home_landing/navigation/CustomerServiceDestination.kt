/*
 * Defines the customer-service destination, whose route pattern carries a request id query
 * argument, and registers its screen.
 */
package com.vellazo.home_landing.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.vellazo.LucraNavigationDestination
import com.vellazo.home_landing.screens.contact_us.CustomerServiceRoute

object CustomerServiceDestination: LucraNavigationDestination {

    const val REQUEST_CASE_ID = "request_id"
    /**
     * The braced placeholder lets navigation match the pattern and read the id argument by name.
     */
    override val route: String
        get() = "customer_service_route?$REQUEST_CASE_ID={$REQUEST_CASE_ID}"
    override val destination: String = "customer_service_destination"

    /**
     * Fills in a concrete id as given, so "abc" yields customer_service_route?request_id=abc.
     */
    fun createRouteWith(caseId: String) = "customer_service_route?$REQUEST_CASE_ID=$caseId"
}

/**
 * Registers the customer-service screen; the request id argument reaches its view model's saved
 * state under REQUEST_CASE_ID.
 */
fun NavGraphBuilder.customerServiceGraph(onBackClick: () -> Unit) {
    composable(
        route = CustomerServiceDestination.route,
        arguments = listOf(navArgument(CustomerServiceDestination.REQUEST_CASE_ID) { nullable = true }),
    ) {
        CustomerServiceRoute(onBackClick = onBackClick)
    }
}
