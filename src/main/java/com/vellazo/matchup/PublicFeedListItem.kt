/*
 * What the public feed lists: contests, Take 'Em matchups and the wrappers that group them.
 */
package com.vellazo.matchup

import com.vellazo.sports_contests.LucraSchedule

interface PublicFeedListItem {
    val id: String
}

data class Money(val amount: Double)

data class Pick(val playerId: String, val playerName: String, val line: Double)

/** Pick a player over or under a line on one metric. */
data class TakeEmMatchup(
    override val id: String,
    val sport: String,
    val metricId: String,
    val metricName: String,
    val picks: List<Pick>,
    val wager: Money,
) : PublicFeedListItem

class TakeEmMatchupWrapper(val takeEmMatchup: TakeEmMatchup) : PublicFeedListItem by takeEmMatchup

class FantasyDraftMatchup(override val id: String) : PublicFeedListItem

/** A live matchup, grouped under the status of its sport event. */
class LiveMatchupWrapper(val liveMatchup: LiveMatchup) : PublicFeedListItem {
    class LiveMatchup(val liveContest: LiveContest)
    class LiveContest(val id: String, val sportEventStatus: SportEventStatus)
    class SportEventStatus(private val status: LucraSchedule.Status) {
        fun statusType() = status
    }

    override val id get() = liveMatchup.liveContest.id
}
