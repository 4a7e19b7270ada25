/*
 * A feed card for a Take 'Em matchup: its metric and stake, with one button per pick that starts
 * creating a Take 'Em contest on it.
 */
package com.vellazo.core.designsystem.component.contests.card

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.vellazo.common.roundTwoDecimalString
import com.vellazo.core.designsystem.component.button.LucraTextButton
import com.vellazo.core.designsystem.theme.BodySmallFont
import com.vellazo.core.designsystem.theme.h4Font
import com.vellazo.core.designsystem.theme.onSurfaceColor
import com.vellazo.core.designsystem.theme.surfaceColor
import com.vellazo.matchup.Money
import com.vellazo.matchup.Pick
import com.vellazo.matchup.TakeEmMatchup

/** [maxContestAcceptMinutes] is accepted for the caller's sake; every pick stays available. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun TakeEmCard(
    takeEmMatchup: TakeEmMatchup,
    maxContestAcceptMinutes: Double,
    onCreateTakeEmClicked: (TakeEmMatchup, Pick, Money) -> Unit,
) {
    // There are two paddings: the first spaces the card from its neighbours and the screen edge,
    // and the one after background pads the content inside the rounded surface.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(surfaceColor())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(text = "Take 'Em: ${takeEmMatchup.metricName}", style = h4Font(), color = onSurfaceColor())
        // Sport and stake share one line, separated by a middle dot. The stake is the wager amount
        // formatted by roundTwoDecimalString after a literal dollar sign.
        Text(
            text = "${takeEmMatchup.sport} · Wager $${roundTwoDecimalString(takeEmMatchup.wager.amount)}",
            style = BodySmallFont(),
            color = onSurfaceColor(),
        )
        // Adds one full-width button for each pick, in list order, labelled with the player's name
        // and line. An empty pick list leaves only the two text lines.
        takeEmMatchup.picks.forEach { pick ->
            LucraTextButton(modifier = Modifier.fillMaxWidth(), text = "${pick.playerName} ${pick.line}") {
                // Every button passes the matchup's own wager as the stake, so this card does not
                // choose the amount per pick.
                onCreateTakeEmClicked(takeEmMatchup, pick, takeEmMatchup.wager)
            }
        }
    }
}
