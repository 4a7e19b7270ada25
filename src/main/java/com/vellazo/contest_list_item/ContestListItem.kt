/*
 * A matchup as the feed shows it to one viewer: what it pays, and whether that viewer may still
 * accept it under the configuration's team size and live accept window.
 */
package com.vellazo.contest_list_item

import com.vellazo.LucraUser
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.PublicFeedListItem
import com.vellazo.matchup.TakeEmMatchup
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.matchup.TournamentMatchupType
import com.vellazo.sports_contests.LucraSchedule
import java.util.Date
import java.util.concurrent.TimeUnit

sealed class ContestListItem(
    val contest: MatchupType,
    val currentUser: LucraUser,
    val winnerFeeRate: Double,
    val isHeadToHead: Boolean,
    val liveContestMaxAcceptMinutes: Double,
    val maxTeamSize: Int,
) : PublicFeedListItem {
    override val id: String get() = contest.id

    /** The whole pot less the winner's fee. */
    val potentialWinnings: Double
        get() = contest.teams.sumOf { it.wagerAmount * maxOf(it.users.size, 1) } * (1 - winnerFeeRate)

    /** Open to the viewer, and its game started no more than the accept window ago. */
    fun canAccept(now: Date = Date()): Boolean {
        val start = contest.schedule?.date ?: return contest.isOpenFor(currentUser.id, maxTeamSize)
        val window = TimeUnit.SECONDS.toMillis((liveContestMaxAcceptMinutes * 60).toLong())
        return contest.isOpenFor(currentUser.id, maxTeamSize) && now.time <= start.time + window
    }
}

class GamesContestListItem(
    matchup: TopLevelMatchupType, user: LucraUser, winnerFeeRate: Double, isHeadToHead: Boolean,
    liveContestMaxAcceptMinutes: Double, maxTeamSize: Int,
) : ContestListItem(matchup, user, winnerFeeRate, isHeadToHead, liveContestMaxAcceptMinutes, maxTeamSize)

class TopLevelContestListItem(
    matchup: TopLevelMatchupType, user: LucraUser, winnerFeeRate: Double, isHeadToHead: Boolean,
    liveContestMaxAcceptMinutes: Double, maxTeamSize: Int,
) : ContestListItem(matchup, user, winnerFeeRate, isHeadToHead, liveContestMaxAcceptMinutes, maxTeamSize)

class TournamentContestListItem(
    matchup: TournamentMatchupType, user: LucraUser, winnerFeeRate: Double, isHeadToHead: Boolean,
    liveContestMaxAcceptMinutes: Double, maxTeamSize: Int,
) : ContestListItem(matchup, user, winnerFeeRate, isHeadToHead, liveContestMaxAcceptMinutes, maxTeamSize)

/**
 * Groups the feed the way the home feed does: Take 'Em matchups under LIVE, contests under
 * UPCOMING, each group in the order it is given.
 */
fun combineToPublicFeedListItem(
    contests: List<ContestListItem>,
    takeEmMatchups: List<TakeEmMatchup>,
): Map<LucraSchedule.Status, List<PublicFeedListItem>> =
    (contests.map { LucraSchedule.Status.UPCOMING to it } + takeEmMatchups.map { LucraSchedule.Status.LIVE to it })
        .groupBy({ it.first }, { it.second })
