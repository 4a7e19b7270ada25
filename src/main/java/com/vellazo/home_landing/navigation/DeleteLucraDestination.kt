/*
 * Names the DeleteLucra screen with fixed route and destination strings for the navigation graph.
 */
package com.vellazo.home_landing.navigation

import com.vellazo.LucraNavigationDestination

object DeleteLucraDestination: LucraNavigationDestination {
    override val route: String = "delete_lucra_route"
    override val destination: String = "delete_lucra_destination"
}
