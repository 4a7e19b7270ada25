/*
 * A feed card for one contest: title, game, stake, winnings and teams, with the contest actions
 * below. Tapping the card body opens the contest's details.
 */
package com.vellazo.core.designsystem.component.contests.card

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.vellazo.common.roundTwoDecimalString
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.core.designsystem.component.button.LucraButtonDefaults
import com.vellazo.core.designsystem.component.button.LucraTextButton
import com.vellazo.core.designsystem.theme.BodySmallFont
import com.vellazo.core.designsystem.theme.H6Font
import com.vellazo.core.designsystem.theme.h4Font
import com.vellazo.core.designsystem.theme.onSecondaryColor
import com.vellazo.core.designsystem.theme.onSurfaceColor
import com.vellazo.core.designsystem.theme.secondaryColor
import com.vellazo.core.designsystem.theme.surfaceColor
import com.vellazo.matchup.MatchupType

/**
 * DETAILS shows only when [contestDetailsButtonEnabled]; ACCEPT and PASS only when [showActions]
 * and the viewer may accept the contest. [isCompact] leaves out the teams line. The game line is
 * shown whenever the contest has a schedule, so [enableSpread] changes nothing here.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun ContestCard(
    contest: ContestListItem,
    contestDetailsButtonEnabled: Boolean,
    onCreateSimilarClicked: (MatchupType) -> Unit,
    showContestDetails: (MatchupType) -> Unit,
    onAcceptContestLocal: (MatchupType) -> Unit,
    onDeclineContestLocal: (MatchupType) -> Unit,
    showActions: Boolean,
    isCompact: Boolean,
    enableSpread: Boolean,
) {
    // contest.contest is the matchup itself, and every callback receives it; potentialWinnings and
    // canAccept are read from the list item instead.
    val matchup = contest.contest
    val textColor = onSurfaceColor()
    // One colour pair serves every secondary button on the card (PASS, CREATE SIMILAR and
    // DETAILS), so only ACCEPT keeps the primary colours.
    val secondaryButton = LucraButtonDefaults.textButtonColors(
        backgroundColor = secondaryColor(),
        contentColor = onSecondaryColor(),
    )
    // Padding comes before clip, so it forms a margin outside the rounded background: 16 dp at the
    // sides and 6 dp above and below, leaving 12 dp between two stacked cards.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(surfaceColor()),
    ) {
        // Only this upper section is clickable. The action buttons sit in a separate column below,
        // so tapping them does not also open the details.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { showContestDetails(matchup) }
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(text = matchup.title, style = h4Font(), color = textColor)
            // Without a schedule the game line is left out. With one, a missing team prints TBD,
            // so an away team "ABC" with no home team gives "ABC @ TBD".
            matchup.schedule?.let { schedule ->
                val away = schedule.awayTeam?.abbreviation ?: "TBD"
                val home = schedule.homeTeam?.abbreviation ?: "TBD"
                Text(text = "$away @ $home", style = H6Font(), color = textColor)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // The first $ is a literal dollar sign and the second starts the template
                // expression, so if roundTwoDecimalString returns "12.50" the text reads "Wager
                // $12.50".
                Text(
                    text = "Wager $${roundTwoDecimalString(matchup.wagerAmount)}",
                    style = BodySmallFont(),
                    color = textColor,
                )
                Text(
                    text = "To win $${roundTwoDecimalString(contest.potentialWinnings)}",
                    style = BodySmallFont(),
                    color = textColor,
                )
            }
            if (!isCompact) {
                // Each team becomes its users' non-null usernames joined by commas, or "Open" when
                // none remain, and the teams are joined with "  vs  ". Teams with users [a, b] and
                // [] give "a, b  vs  Open".
                Text(
                    text = matchup.teams.joinToString("  vs  ") { team ->
                        team.users.mapNotNull { it.username }.joinToString(", ").ifEmpty { "Open" }
                    },
                    style = BodySmallFont(),
                    color = textColor,
                )
            }
        }
        // This column has no top padding because the clickable section above already ends with 16
        // dp of padding.
        Column(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // ACCEPT and PASS only report through the callbacks; the card itself shows no
            // confirmation.
            if (showActions && contest.canAccept()) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // weight(1f) on both buttons splits the row's width evenly between ACCEPT and
                    // PASS.
                    LucraTextButton(modifier = Modifier.weight(1f), text = "ACCEPT") {
                        onAcceptContestLocal(matchup)
                    }
                    LucraTextButton(modifier = Modifier.weight(1f), text = "PASS", colors = secondaryButton) {
                        onDeclineContestLocal(matchup)
                    }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                LucraTextButton(modifier = Modifier.weight(1f), text = "CREATE SIMILAR", colors = secondaryButton) {
                    onCreateSimilarClicked(matchup)
                }
                // When DETAILS is hidden, CREATE SIMILAR is the only weighted child and takes the
                // whole row. Tapping the card body still opens the details.
                if (contestDetailsButtonEnabled) {
                    LucraTextButton(modifier = Modifier.weight(1f), text = "DETAILS", colors = secondaryButton) {
                        showContestDetails(matchup)
                    }
                }
            }
        }
    }
}
