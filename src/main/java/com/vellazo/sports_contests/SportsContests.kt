/*
 * Sports, their scheduled games, and the sort and player filters of the contest feed.
 */
package com.vellazo.sports_contests

import java.util.Date

data class LucraSport(
    val id: String,
    val name: String,
    val priority: Int,
    val iconOutlineUrl: String? = null,
) {
    companion object {
        /** The choice that filters no sport; its priority sorts it first. */
        val allSports = LucraSport(id = "all_sports", name = "All Sports", priority = 0)
    }
}

data class LucraSchedule(
    val id: String,
    val date: Date,
    val sport: LucraSport,
    val homeTeam: Team?,
    val awayTeam: Team?,
    val status: Status = Status.UPCOMING,
) {
    enum class Status { UPCOMING, IN_PROGRESS, LIVE, FINAL }

    data class Team(val id: String, val name: String, val abbreviation: String, val sport: LucraSport)

    /** Case-insensitive match of the text against the team names, abbreviations and sport. */
    fun isSimilarToSearchText(text: String): Boolean =
        listOfNotNull(homeTeam?.name, homeTeam?.abbreviation, awayTeam?.name, awayTeam?.abbreviation, sport.name)
            .any { it.contains(text.trim(), ignoreCase = true) }
}

/** The feed's sort orders, with the label the sort dialog shows. */
enum class ContestSortItem(val value: String) {
    NEWEST("Newest"),
    OLDEST("Oldest"),
    HIGHEST_WAGER("Highest Wager"),
    LOWEST_WAGER("Lowest Wager"),
}

data class PlayerFilter(val playerId: String)
