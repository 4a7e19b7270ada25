/*
 * Wraps the create-similar callback as a Function1 object, forwarding each MatchupType to it
 * unchanged.
 */
package com.vellazo.home_landing.screens.home

import com.vellazo.matchup.MatchupType

internal class CreateSimilarClickHandler(
    private val onCreateSimilarClicked: (MatchupType) -> Unit
): Function1<MatchupType, Unit>  {
    override fun invoke(matchupType: MatchupType) {
        onCreateSimilarClicked(matchupType)
    }
}
