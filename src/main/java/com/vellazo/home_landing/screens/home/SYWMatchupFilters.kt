/*
 * Holds the sport and schedule filters, defaulting to all sports and no schedule.
 */
package com.vellazo.home_landing.screens.home

import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraSport

data class SYWMatchupFilters(
    val sport: LucraSport = LucraSport.allSports,
    val schedule: LucraSchedule? = null,
)
