/*
 * Declares only the route and destination names for settings; no screen is registered here.
 */
package com.vellazo.home_landing.navigation

import com.vellazo.LucraNavigationDestination

object SettingsDestination : LucraNavigationDestination {
    override val route = "settings_route"
    override val destination = "settings_destination"
}
