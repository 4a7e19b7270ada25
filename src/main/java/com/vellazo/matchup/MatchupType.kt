/*
 * Matchups: contests between teams of users on a scheduled game or a recreational game. A
 * top-level matchup is one contest; tournaments gather many teams; Live and MultiContest wrap the
 * contests a user is playing in.
 */
package com.vellazo.matchup

import com.vellazo.LucraUser
import com.vellazo.sports_contests.LucraSchedule
import kotlinx.datetime.Instant

enum class MatchupStatus { OPEN, IN_PROGRESS, COMPLETE, CANCELLED }

/** One side of a matchup: its players and what each of them puts at stake. */
data class MatchupTeam(val users: List<LucraUser>, val wagerAmount: Double) {
    fun has(userId: String?) = users.any { it.id == userId }
}

sealed class MatchupType {
    abstract val id: String
    abstract val title: String
    abstract val status: MatchupStatus
    abstract val schedule: LucraSchedule?
    abstract val teams: List<MatchupTeam>
    abstract val createdAt: Instant

    /** The contest that decides how this matchup is shown; null when it has none. */
    open val firstRelevantContest: TopLevelMatchupType? get() = null

    val wagerAmount: Double get() = teams.firstOrNull()?.wagerAmount ?: 0.0

    fun isActive() = status == MatchupStatus.IN_PROGRESS

    /** Open to this user when a team still has room and the user is on none of them. */
    fun isOpenFor(userId: String?, maxTeamSize: Int) = status == MatchupStatus.OPEN &&
        teams.none { it.has(userId) } && teams.any { it.users.size < maxTeamSize }

    /** A single contest the user is playing in. */
    data class Live(val contest: TopLevelMatchupType) : GamesMatchupType(contest)

    /** Several contests played together; the active one, else the first, is relevant. */
    data class MultiContest(val contests: List<TopLevelMatchupType>) :
        GamesMatchupType(contests.firstOrNull { it.isActive() } ?: contests.first()) {
        val incompleteContestIds: List<String?>
            get() = contests.filter { it.status != MatchupStatus.COMPLETE }.map { it.id }

        fun updateFirstRelevantContest(contest: TopLevelMatchupType) =
            MultiContest(contests.map { if (it.id == contest.id) contest else it })
    }
}

/** Matchups that stand for contests already held elsewhere, read through their relevant one. */
sealed class GamesMatchupType(relevant: TopLevelMatchupType) : MatchupType() {
    override val firstRelevantContest: TopLevelMatchupType = relevant
    override val id get() = firstRelevantContest.id
    override val title get() = firstRelevantContest.title
    override val status get() = firstRelevantContest.status
    override val schedule get() = firstRelevantContest.schedule
    override val teams get() = firstRelevantContest.teams
    override val createdAt get() = firstRelevantContest.createdAt

    /** The first team the user is not on that still has room under the capacity. */
    fun firstTeam(user: LucraUser?, capacity: Int): MatchupTeam? =
        teams.firstOrNull { !it.has(user?.id) && it.users.size < capacity }
}

sealed class MatchupSubtype

/** A game the users play themselves, such as golf or pool. */
data class RecreationalGame(val gameName: String) : MatchupSubtype()

/** A contest on a scheduled sports game. */
object SportsGame : MatchupSubtype()

data class TopLevelMatchupType(
    override val id: String,
    override val title: String,
    override val status: MatchupStatus,
    val subtype: MatchupSubtype,
    override val schedule: LucraSchedule?,
    override val teams: List<MatchupTeam>,
    override val createdAt: Instant,
) : MatchupType() {
    override val firstRelevantContest get() = this
}

data class TournamentMatchupType(
    override val id: String,
    override val title: String,
    override val status: MatchupStatus,
    override val schedule: LucraSchedule?,
    override val teams: List<MatchupTeam>,
    override val createdAt: Instant,
) : MatchupType()
