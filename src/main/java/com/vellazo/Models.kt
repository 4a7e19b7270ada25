/*
 * The app-wide models the home landing feature shows: users, notifications, referrals,
 * recommended matchups and the navigation and verification types it hands on.
 */
package com.vellazo

/** A screen the navigation graph can reach, by route. */
interface LucraNavigationDestination {
    val route: String
    val destination: String
}

/** Which of the user's balances pays for a contest. */
enum class Balance { CASH, LUCRA_BUCKS }

/** Anything the recommended-matchup pager can show. */
interface BannerItem

/** Why a user is kept out of the app. */
sealed class HowNaughtyIsUser {
    object Suspended : HowNaughtyIsUser()
    object Blocked : HowNaughtyIsUser()
}

/** A check that the host app runs before the user may go on. */
enum class VerificationProcedure { DEVICE_SECURITY }

data class LucraUser(
    val id: String,
    val username: String? = null,
    val avatarUrl: String? = null,
    val privateInfo: PrivateInfo? = null,
) {
    /** Only the signed-in user sees their own funds. */
    data class PrivateInfo(val cashBalance: Double, val lucraBucks: Double) {
        val combinedFunds: Double get() = cashBalance + lucraBucks

        fun fundsIn(balance: Balance): Double =
            if (balance == Balance.CASH) cashBalance else lucraBucks
    }

    companion object {
        /** Stands for a viewer who is not signed in. */
        fun empty() = LucraUser(id = "")
    }
}

data class LucraNotification(
    val id: String,
    val message: String,
    val deliveryScopeStatus: String?,
)

data class LucraReferral(
    val id: String,
    val referredByUser: LucraUser?,
    val contestId: String? = null,
    val irlContestId: String? = null,
)

data class RecommendedMatchup(
    val id: String,
    val ownerPlayer: Player,
    val opponentPlayer: Player,
    val ownerMetric: Metric,
) : BannerItem {
    data class Player(val id: String, val name: String)
    data class Metric(val id: String, val name: String)
}
