/*
 * Wraps the show-details callback as a Function1 object that passes each MatchupType straight to
 * it.
 */
package com.vellazo.home_landing.screens.home

import com.vellazo.matchup.MatchupType

internal class ContestDetailsClickHandler(
    private val showContestDetails: (MatchupType) -> Unit
): Function1<MatchupType, Unit> {
    override fun invoke(matchupType: MatchupType) {
        showContestDetails(matchupType)
    }
}
