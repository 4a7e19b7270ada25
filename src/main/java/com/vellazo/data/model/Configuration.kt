/*
 * The server's configuration values that the app reads.
 */
package com.vellazo.data.model

data class Configuration(
    val requireSSNForWithdrawal: Boolean = false,
    /** Minutes the home screen may stay in the background before its feed counts as stale. */
    val publicFeedBackgroundRefreshTime: Long = 5,
    /** Page size of the public feed. */
    val maxContestAmount: Int = 10,
    val liveContestMaxAcceptMinutes: Double = 15.0,
    val gypMaxTeamSize: Int = 1,
    val maxTeamSize: Int = 1,
    val winnerFeeRate: Double = 0.1,
    /** "BOTH", "GYP" (recreational games only) or "SYW" (sports only). */
    val allowedContestTypes: String = "BOTH",
    /** Free to play only: no real-money actions. */
    val ftpOnly: Boolean = false,
    val minimumVersionCode: Int = 0,
)
