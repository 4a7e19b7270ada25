/*
 * Stand-in for the backend server and its sign-in session, which cannot be had here. It keeps
 * its own state in memory (users and their funds, sports, schedules, contests, notifications,
 * referrals, support tickets, configuration and gates), seeded below, and computes every answer
 * from that state and the request. Every change bumps `changes`, so subscriptions query again.
 */
package com.vellazo.stub

import com.vellazo.Balance
import com.vellazo.LucraNotification
import com.vellazo.LucraReferral
import com.vellazo.LucraUser
import com.vellazo.RecommendedMatchup
import com.vellazo.data.ServerApi
import com.vellazo.data.MatchupQuery
import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.contest_repository.OrderBy
import com.vellazo.matchup.MatchupStatus
import com.vellazo.matchup.MatchupStatus.CANCELLED
import com.vellazo.matchup.MatchupStatus.COMPLETE
import com.vellazo.matchup.MatchupStatus.IN_PROGRESS
import com.vellazo.matchup.MatchupStatus.OPEN
import com.vellazo.matchup.MatchupSubtype
import com.vellazo.matchup.MatchupTeam
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.RecreationalGame
import com.vellazo.matchup.SportsGame
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.matchup.TournamentMatchupType
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraSport
import com.vellazo.support.SupportComment
import com.vellazo.support.SupportTicket
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.Instant
import java.util.Base64
import java.util.Date
import kotlin.math.roundToInt

class InMemoryServer(private val now: () -> Long = System::currentTimeMillis) : ServerApi {
    private val _changes = MutableStateFlow(0L)
    override val changes: StateFlow<Long> = _changes

    private val _session = MutableStateFlow<String?>("user-1")
    override val session: StateFlow<String?> = _session

    /** The configuration the server hands out; setting it counts as a change. */
    var configuration = Configuration()
        set(value) = mutate { field = value }

    // ---- Seed -------------------------------------------------------------------------------

    private val start = now()

    private val users = listOf("user-1" to "jordan", "user-2" to "casey", "user-3" to "riley",
        "user-4" to "morgan", "user-5" to "taylor", "user-6" to "avery")
        .associate { (id, name) -> id to LucraUser(id, name) }

    /** Funds by user id; only the signed-in user is ever shown theirs. */
    private val funds = mutableMapOf("user-1" to LucraUser.PrivateInfo(cashBalance = 50.0, lucraBucks = 25.0))

    /** Bucks transactions by user id; they add up to the user's bucks balance. */
    private val bucksTransactions = mutableMapOf("user-1" to mutableListOf(10.0, 20.0, -5.0))

    private val football = LucraSport("sport-football", "Football", 1)
    private val basketball = LucraSport("sport-basketball", "Basketball", 2)
    private val baseball = LucraSport("sport-baseball", "Baseball", 3)

    private val schedules = listOf(
        schedule("s-1", football, "Eagles" to "PHI", "Giants" to "NYG", 1 * DAY),
        schedule("s-2", football, "Cowboys" to "DAL", "Packers" to "GB", 2 * DAY),
        schedule("s-3", basketball, "Lakers" to "LAL", "Celtics" to "BOS", 1 * DAY + 3 * HOUR),
        schedule("s-4", basketball, "Warriors" to "GSW", "Knicks" to "NYK", 3 * DAY),
        schedule("s-5", baseball, "Yankees" to "NYY", "Red Sox" to "BOS", 2 * DAY + 5 * HOUR),
        schedule("s-6", baseball, "Dodgers" to "LAD", "Cubs" to "CHC", 4 * DAY),
        schedule("s-live", basketball, "Bulls" to "CHI", "Heat" to "MIA", -30 * MINUTE,
            LucraSchedule.Status.IN_PROGRESS),
        schedule("s-final", football, "Chiefs" to "KC", "Bills" to "BUF", -1 * DAY, LucraSchedule.Status.FINAL),
    ).associateBy { it.id }

    /** Every contest by id: top-level ones and tournaments, in all statuses. */
    private val contests: MutableMap<String, MatchupType> = linkedMapOf<String, MatchupType>().apply {
        fun s(id: String) = schedules.getValue(id)
        listOf(
            contest("c-1", "Eagles vs Giants: who wins?", s("s-1"), 10.0, 2, "user-2"),
            contest("c-2", "Eagles vs Giants: over 45.5 points?", s("s-1"), 25.0, 30, "user-3"),
            contest("c-3", "Cowboys vs Packers: who wins?", s("s-2"), 5.0, 5, "user-4"),
            contest("c-4", "Cowboys vs Packers: first to score", s("s-2"), 60.0, 50, "user-5"),
            contest("c-5", "Lakers vs Celtics: who wins?", s("s-3"), 20.0, 8, "user-2"),
            contest("c-6", "Lakers vs Celtics: top scorer", s("s-3"), 15.0, 70, "user-6"),
            contest("c-7", "Warriors vs Knicks: who wins?", s("s-4"), 40.0, 12, "user-3"),
            contest("c-8", "Warriors vs Knicks: total threes", s("s-4"), 30.0, 26, "user-4"),
            contest("c-9", "Yankees vs Red Sox: who wins?", s("s-5"), 35.0, 3, "user-5"),
            contest("c-10", "Yankees vs Red Sox: first home run", s("s-5"), 12.0, 40, "user-6"),
            contest("c-11", "Dodgers vs Cubs: who wins?", s("s-6"), 8.0, 20, "user-2"),
            contest("c-12", "Dodgers vs Cubs: over 8.5 runs?", s("s-6"), 18.0, 60, "user-3"),
            contest("c-13", "Pool: first to 5 racks", null, 7.0, 1, "user-4", subtype = RecreationalGame("Pool")),
            contest("c-14", "Golf: lowest score over 9 holes", null, 22.0, 15, "user-5",
                subtype = RecreationalGame("Golf")),
            TournamentMatchupType("t-1", "Sunday football bracket", OPEN, s("s-2"),
                listOf(team(6.0, "user-2"), team(6.0, "user-3"), team(6.0), team(6.0)), hoursAgo(36)),
            contest("c-live", "Bulls vs Heat: who wins?", s("s-live"), 10.0, 6, "user-1", "user-2", IN_PROGRESS),
            contest("c-done", "Chiefs vs Bills: who wins?", s("s-final"), 20.0, 48, "user-1", "user-3", COMPLETE),
            contest("c-cancelled", "Pool: best of three", null, 10.0, 80, "user-4", status = CANCELLED,
                subtype = RecreationalGame("Pool")),
            contest("c-multi-1", "Bulls vs Heat: first half", s("s-live"), 15.0, 7, "user-1", "user-5", IN_PROGRESS),
            contest("c-multi-2", "Chiefs vs Bills: first touchdown", s("s-final"), 5.0, 52, "user-1", "user-6",
                COMPLETE),
            contest("c-multi-3", "Chiefs vs Bills: first field goal", s("s-final"), 5.0, 53, "user-1", "user-4",
                COMPLETE),
            contest("c-multi-4", "Chiefs vs Bills: longest drive", s("s-final"), 5.0, 54, "user-1", "user-4",
                COMPLETE),
            TournamentMatchupType("t-live", "Friday hoops bracket", IN_PROGRESS, s("s-live"),
                listOf(team(5.0, "user-1"), team(5.0, "user-2"), team(5.0, "user-6")), hoursAgo(9)),
        ).forEach { put(it.id, it) }
    }

    /** Contests played together, shown as one MultiContest. */
    private val multiContestGroups = listOf(listOf("c-multi-1", "c-multi-2"), listOf("c-multi-3", "c-multi-4"))

    private val recommended = listOf(
        RecommendedMatchup("rm-1", player("p-1", "Jalen Hurts"), player("p-2", "Daniel Jones"),
            RecommendedMatchup.Metric("m-1", "Passing Yards")),
        RecommendedMatchup("rm-2", player("p-3", "LeBron James"), player("p-4", "Jayson Tatum"),
            RecommendedMatchup.Metric("m-2", "Points")),
        RecommendedMatchup("rm-3", player("p-5", "Aaron Judge"), player("p-6", "Rafael Devers"),
            RecommendedMatchup.Metric("m-3", "Hits")),
    )

    private val notifications = mapOf("user-1" to listOf(
        LucraNotification("n-1", "casey challenged you: Eagles vs Giants", "DELIVERED"),
        LucraNotification("n-2", "Bulls vs Heat has started", "DELIVERED"),
        LucraNotification("n-3", "riley joined through your referral", "SENT"),
        LucraNotification("n-4", "You won Chiefs vs Bills", null),
    ))

    /** A referral and the user it brought in, whom LucraReferral itself does not name. */
    private class Referral(val referral: LucraReferral, val referredUserId: String)

    private val referrals = listOf(
        Referral(LucraReferral("r-1", users["user-1"], contestId = "c-done"), "user-3"),
        Referral(LucraReferral("r-2", users["user-1"], irlContestId = "irl-7"), "user-5"),
        Referral(LucraReferral("r-3", users["user-1"]), "user-6"),
        Referral(LucraReferral("r-4", users["user-4"]), "user-1"),
    )

    private class Ticket(val ticket: SupportTicket, val comments: MutableList<SupportComment>)

    /** Support tickets by user id. */
    private val tickets = mutableMapOf("user-1" to mutableListOf(Ticket(
        SupportTicket("1001", "Open", Date(start - 2 * DAY), "Withdrawal pending",
            "My withdrawal has been pending for three days.", listOf("withdrawal")),
        mutableListOf(
            SupportComment(false, "Thanks for reaching out, we are looking into it.", Date(start - 2 * DAY + HOUR)),
            SupportComment(true, "Any news on this?", Date(start - DAY)),
            SupportComment(false, "Your withdrawal has been processed.", null),
        ),
    )))

    private val gates = mutableMapOf("REAL_MONEY_ACTIONS_ENABLED" to true)
    private val declined = mutableMapOf<String, MutableSet<String>>()

    /** Closed accounts and their status ("CLOSED" or "CLOSED_PENDING"). */
    private val closedAccounts = mutableMapOf<String, String>()

    // ---- Operations -------------------------------------------------------------------------

    fun setGate(name: String, open: Boolean) = mutate { gates[name] = open }

    override suspend fun user(id: String): LucraUser = synchronized(this) {
        val user = users[id] ?: throw NoSuchElementException("No user $id")
        if (id == _session.value) user.copy(privateInfo = funds[id] ?: LucraUser.PrivateInfo(0.0, 0.0)) else user
    }

    override suspend fun signOut() = mutate { _session.value = null }

    /** Starts a session for a seeded user, as the sign-in service would. */
    fun signIn(userId: String) = mutate { _session.value = userId }

    override suspend fun configuration(): Configuration = synchronized(this) { configuration }

    override suspend fun gate(name: String): Boolean = synchronized(this) { gates[name] ?: false }

    override suspend fun publicMatchups(query: MatchupQuery): Pair<String?, List<MatchupType>> = synchronized(this) {
        require(query.max > 0) { "max must be positive" }
        val hidden = _session.value?.takeIf { query.viewAsUser }?.let { declined[it] }.orEmpty()
        val text = query.searchText?.trim()?.takeIf { it.isNotEmpty() }
        val order = pageOrder(query.orderBy)
        val after = query.cursor?.let { decodeCursor(it, query.orderBy) }
        val matching = contests.values.asSequence()
            .filter { it.status == OPEN && it.id !in hidden }
            .filter { text == null || it.title.contains(text, ignoreCase = true) ||
                it.schedule?.isSimilarToSearchText(text) == true }
            .filter { query.sportIds == null || it.schedule?.sport?.id in query.sportIds!! }
            .filter { query.scheduleIds == null || it.schedule?.id in query.scheduleIds!! }
            .filter { after == null || order.compare(pageKey(it, query.orderBy), after) > 0 }
            .sortedWith { a, b -> order.compare(pageKey(a, query.orderBy), pageKey(b, query.orderBy)) }
            .toList()
        val page = matching.take(query.max)
        val next = page.lastOrNull()?.takeIf { matching.size > page.size }
        next?.let { encodeCursor(query.orderBy, pageKey(it, query.orderBy)) } to page
    }

    override suspend fun contests(ids: List<String>): List<TopLevelMatchupType> = synchronized(this) {
        ids.mapNotNull { contests[it] as? TopLevelMatchupType }
    }

    override suspend fun inProgress(userId: String): List<MatchupType> = synchronized(this) {
        if (userId !in users) throw NoSuchElementException("No user $userId")
        val grouped = multiContestGroups.flatten().toSet()
        val mine = contests.values.filter { c -> c.teams.any { it.has(userId) } }
        mine.filterIsInstance<TopLevelMatchupType>().filter { it.isActive() && it.id !in grouped }
            .map { MatchupType.Live(it) } +
            multiContestGroups.map { group -> group.map { contests.getValue(it) as TopLevelMatchupType } }
                .filter { group -> group.any { c -> c.teams.any { it.has(userId) } } }
                .map { MatchupType.MultiContest(it) } +
            mine.filterIsInstance<TournamentMatchupType>().filter { it.isActive() }
    }

    override suspend fun activeSchedules(): List<LucraSchedule> = synchronized(this) {
        schedules.values.filter { it.status != LucraSchedule.Status.FINAL }
    }

    override suspend fun recommendedMatchups(): List<RecommendedMatchup> = recommended

    override suspend fun acceptContest(contestId: String, balance: Balance): MatchupType = mutate {
        val userId = signedIn()
        check(userId !in closedAccounts) { "Account closed" }
        val contest = contests[contestId] ?: throw NoSuchElementException("No contest $contestId")
        val maxTeamSize = configuration.maxTeamSize
        check(contest.isOpenFor(userId, maxTeamSize)) {
            "This matchup is no longer open"
        }
        val wallet = funds[userId] ?: LucraUser.PrivateInfo(0.0, 0.0)
        val wager = contest.wagerAmount
        check(wallet.fundsIn(balance) >= wager) { "Insufficient funds" }
        funds[userId] = when (balance) {
            Balance.CASH -> wallet.copy(cashBalance = wallet.cashBalance - wager)
            Balance.LUCRA_BUCKS -> wallet.copy(lucraBucks = wallet.lucraBucks - wager)
                .also { bucksTransactions.getOrPut(userId) { mutableListOf() } += -wager }
        }
        val joining = contest.teams.indexOfFirst { it.users.size < maxTeamSize }
        val teams = contest.teams.mapIndexed { i, team ->
            if (i == joining) team.copy(users = team.users + users.getValue(userId)) else team
        }
        val status = if (teams.all { it.users.isNotEmpty() }) IN_PROGRESS else contest.status
        when (contest) {
            is TopLevelMatchupType -> contest.copy(teams = teams, status = status)
            is TournamentMatchupType -> contest.copy(teams = teams, status = status)
            else -> error("Only contests can be accepted")
        }.also { contests[contestId] = it }
    }

    override suspend fun declineContest(contestId: String) = mutate {
        val userId = signedIn()
        if (contestId !in contests) throw NoSuchElementException("No contest $contestId")
        declined.getOrPut(userId) { mutableSetOf() } += contestId
    }

    override suspend fun notifications(page: Int): List<LucraNotification> = synchronized(this) {
        notifications[signedIn()].orEmpty().drop((page - 1).coerceAtLeast(0) * PAGE_SIZE).take(PAGE_SIZE)
    }

    override suspend fun referrals(userId: String): List<LucraReferral> = synchronized(this) {
        if (userId !in users) throw NoSuchElementException("No user $userId")
        referrals.filter { it.referral.referredByUser?.id == userId || it.referredUserId == userId }.map { it.referral }
    }

    override suspend fun lucraBucksTotal(): Int = synchronized(this) {
        bucksTransactions[signedIn()].orEmpty().sum().roundToInt()
    }

    override suspend fun submitTicket(title: String, description: String, tags: List<String>): SupportTicket = mutate {
        val userId = signedIn()
        val id = (tickets.values.flatten().maxOfOrNull { it.ticket.id.toInt() } ?: 1000) + 1
        val ticket = SupportTicket(id.toString(), "Awaiting Initial Response", Date(now()), title, description, tags)
        tickets.getOrPut(userId) { mutableListOf() } += Ticket(ticket, mutableListOf())
        ticket
    }

    override suspend fun tickets(): List<SupportTicket> = synchronized(this) {
        tickets[signedIn()].orEmpty().map { it.ticket }
            .sortedWith(compareByDescending<SupportTicket> { it.createdAt }.thenByDescending { it.id.toInt() })
    }

    override suspend fun ticketWithComments(id: Int): Pair<SupportTicket?, List<SupportComment>> = synchronized(this) {
        val ticket = ticketOf(signedIn(), id.toString())
        ticket.ticket to ticket.comments.toList()
    }

    override suspend fun addComment(ticketId: String, body: String): SupportComment = mutate {
        SupportComment(isUserComment = true, body = body, createdAt = Date(now()))
            .also { ticketOf(signedIn(), ticketId).comments += it }
    }

    override suspend fun closeAccount(): String = mutate {
        val userId = signedIn()
        val active = contests.values.any { c -> c.isActive() && c.teams.any { it.has(userId) } }
        (if (active) "CLOSED_PENDING" else "CLOSED").also { closedAccounts[userId] = it }
    }

    // ---- Helpers ----------------------------------------------------------------------------

    /** Runs a change under the lock and counts it; a refused change counts nothing. */
    private inline fun <T> mutate(block: () -> T): T = synchronized(this) { block().also { _changes.value += 1 } }

    private fun signedIn(): String = _session.value ?: throw IllegalStateException("Not signed in")

    private fun ticketOf(userId: String, id: String): Ticket =
        tickets[userId]?.firstOrNull { it.ticket.id == id } ?: throw NoSuchElementException("No ticket $id")

    /** Where a matchup sits in the feed's order: its sort value, then its id to break ties. */
    private data class PageKey(val value: Double, val id: String)

    private fun pageKey(matchup: MatchupType, orderBy: OrderBy) = PageKey(
        when (orderBy) {
            OrderBy.CREATED_DESC, OrderBy.CREATED_ASC -> matchup.createdAt.toEpochMilliseconds().toDouble()
            OrderBy.WAGER_DESC, OrderBy.WAGER_ASC -> matchup.wagerAmount
        },
        matchup.id,
    )

    private fun pageOrder(orderBy: OrderBy): Comparator<PageKey> {
        val byValue = compareBy<PageKey> { it.value }
        val ascending = orderBy == OrderBy.CREATED_ASC || orderBy == OrderBy.WAGER_ASC
        return (if (ascending) byValue else byValue.reversed()).thenBy { it.id }
    }

    /** The cursor names the last item handed out, so the next page starts after it even if the feed changed. */
    private fun encodeCursor(orderBy: OrderBy, key: PageKey): String =
        Base64.getUrlEncoder().encodeToString("${orderBy.name}\n${key.value}\n${key.id}".toByteArray())

    private fun decodeCursor(cursor: String, orderBy: OrderBy): PageKey {
        val parts = runCatching { String(Base64.getUrlDecoder().decode(cursor)).split("\n", limit = 3) }.getOrNull()
        val value = parts?.getOrNull(1)?.toDoubleOrNull()
        require(parts?.size == 3 && parts[0] == orderBy.name && value != null) { "Invalid cursor" }
        return PageKey(value, parts[2])
    }

    private fun schedule(
        id: String, sport: LucraSport, home: Pair<String, String>, away: Pair<String, String>, offset: Long,
        status: LucraSchedule.Status = LucraSchedule.Status.UPCOMING,
    ) = LucraSchedule(id, Date(start + offset), sport, sportTeam(sport, home), sportTeam(sport, away), status)

    private fun sportTeam(sport: LucraSport, team: Pair<String, String>) =
        LucraSchedule.Team("${sport.name.lowercase()}-${team.second.lowercase()}", team.first, team.second, sport)

    private fun contest(
        id: String, title: String, schedule: LucraSchedule?, wager: Double, hoursAgo: Int, owner: String,
        opponent: String? = null, status: MatchupStatus = OPEN, subtype: MatchupSubtype = SportsGame,
    ) = TopLevelMatchupType(id, title, status, subtype, schedule,
        listOf(team(wager, owner), team(wager, *listOfNotNull(opponent).toTypedArray())), hoursAgo(hoursAgo))

    private fun team(wager: Double, vararg userIds: String) = MatchupTeam(userIds.map { users.getValue(it) }, wager)

    private fun hoursAgo(hours: Int) = Instant.fromEpochMilliseconds(start - hours * HOUR)

    private fun player(id: String, name: String) = RecommendedMatchup.Player(id, name)

    private companion object {
        const val MINUTE = 60_000L
        const val HOUR = 60 * MINUTE
        const val DAY = 24 * HOUR
        const val PAGE_SIZE = 20
    }
}
