/*
 * What this device keeps for the signed-in user between launches.
 */
package com.vellazo

import android.content.Context

class UserPreferences(context: Context) {
    private val preferences = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)

    fun updateLastHomeScreenToBackgroundDate(epochMillis: Long) {
        preferences.edit().putLong(LAST_HOME_TO_BACKGROUND, epochMillis).apply()
    }

    /** 0 when the home screen never went to the background. */
    fun getLastHomeScreenToBackgroundDate(): Long = preferences.getLong(LAST_HOME_TO_BACKGROUND, 0L)

    fun clear() {
        preferences.edit().clear().apply()
    }

    private companion object {
        const val LAST_HOME_TO_BACKGROUND = "last_home_screen_to_background"
    }
}
