/*
 * Names the home screen with fixed route and destination strings for navigation.
 */
package com.vellazo.home_landing.navigation

import com.vellazo.LucraNavigationDestination

object HomeDestination: LucraNavigationDestination {
    override val route: String = "home_route"
    override val destination: String = "home_destination"
}
