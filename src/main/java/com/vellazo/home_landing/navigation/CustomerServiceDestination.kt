/*
 * Defines the customer-service destination, whose route pattern carries a request id query
 * argument.
 */
package com.vellazo.home_landing.navigation

import com.vellazo.LucraNavigationDestination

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
