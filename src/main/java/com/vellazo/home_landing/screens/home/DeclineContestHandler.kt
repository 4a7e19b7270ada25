/*
 * Wraps the local decline callback in a Function1 object that forwards each MatchupType unchanged.
 */
package com.vellazo.home_landing.screens.home

import com.vellazo.matchup.MatchupType

internal class DeclineContestHandler(
    private val onDeclineContestLocal: (MatchupType) -> Unit
): Function1<MatchupType, Unit> {
    override fun invoke(matchupType: MatchupType) {
        onDeclineContestLocal(matchupType)
    }
}
