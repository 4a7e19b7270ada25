/*
 * Renders one upcoming game as a tappable rounded row, with a team card on each side of a centre
 * column. The column shows the game's day and date, a "VS" label and its start time. The caller
 * owns selection: isSelected picks the primary or secondary colour pair, and onTeamSelected
 * receives the schedule when the row or either team card is tapped. A shimmering placeholder of
 * the same height and corner radius stands in while loading, and a preview shows both.
 */
package com.vellazo.home_landing.screens.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vellazo.common.toNamedDayDateMonth
import com.vellazo.common.toTimeString
import com.vellazo.core.designsystem.component.TeamCard
import com.vellazo.core.designsystem.component.custom_modifiers.shimmerBrush
import com.vellazo.core.designsystem.component.fakes.getFakeSchedule
import com.vellazo.core.designsystem.component.text.AutoResizeText
import com.vellazo.core.designsystem.component.text.FontSizeRange
import com.vellazo.core.designsystem.theme.h15Font
import com.vellazo.core.designsystem.theme.h1Font
import com.vellazo.core.designsystem.theme.onPrimaryColor
import com.vellazo.core.designsystem.theme.onSecondaryColor
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.core.designsystem.theme.secondaryColor
import com.vellazo.sports_contests.LucraSchedule

/**
 * Selection is not stored here; the card draws whatever isSelected it is given, so the caller must
 * flip it inside onTeamSelected for a tap to change colours.
 */
@Composable
fun UpcomingGamesCard(
    schedule: LucraSchedule,
    isSelected: Boolean,
    onTeamSelected: (LucraSchedule) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Nothing is shown unless both teams are known
    val homeTeam = schedule.homeTeam ?: return
    val awayTeam = schedule.awayTeam ?: return

    // Shared by both TeamCards; LoadingUpcomingGamesCard hard-codes the same 120.dp so the
    // placeholder fills the space the loaded card will take.
    val cardHeight = 120.dp
    val backgroundColor = if (isSelected) primaryColor() else secondaryColor()
    // Follows the same flag as the background, so text always uses the "on" colour that pairs with
    // the current fill.
    val fontColor = if (isSelected) onPrimaryColor() else onSecondaryColor()
    // Keyed on schedule and onTeamSelected, one lambda instance is reused for the row and both
    // team cards across recompositions. It is rebuilt only when either key changes, so every tap
    // target reports the same schedule.
    val onClick = remember(schedule, onTeamSelected) { { onTeamSelected(schedule) } }

    // clip comes before background and clickable so both the fill and the click ripple follow the
    // 8.dp rounded corners.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(backgroundColor)
            .clickable(onClick = onClick)
            .fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        TeamCard(
            iconOutlineUrl = homeTeam.sport.iconOutlineUrl,
            teamAbbr = homeTeam.abbreviation,
            teamName = homeTeam.name,
            height = cardHeight,
            isSelected = isSelected,
            hasPicks = false,
            isHomeTeam = true,
            onClick = onClick
        )
        // The row aligns children to the top, but this column overrides that to sit vertically
        // centred between the two team cards.
        Column(
            modifier = Modifier.align(alignment = Alignment.CenterVertically),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Limited to one line and given a size range from 7.sp up to the h15Font size for the
            // formatted date.
            AutoResizeText(
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                text = schedule.date.toNamedDayDateMonth(),
                color = fontColor,
                textAlign = TextAlign.Center,
                maxLines = 1,
                fontSizeRange = FontSizeRange(7.sp, h15Font().fontSize),
                style = h15Font()
            )
            Text(
                modifier = Modifier.padding(vertical = 4.dp),
                text = "VS",
                color = fontColor,
                textAlign = TextAlign.Center,
                style = h1Font()
            )
            // Same sizing bounds as the date above, applied to the time formatted from the same
            // schedule.date value.
            AutoResizeText(
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                text = schedule.date.toTimeString(),
                color = fontColor,
                textAlign = TextAlign.Center,
                maxLines = 1,
                fontSizeRange = FontSizeRange(7.sp, h15Font().fontSize),
                style = h15Font()
            )
        }
        TeamCard(
            iconOutlineUrl = awayTeam.sport.iconOutlineUrl,
            teamAbbr = awayTeam.abbreviation,
            teamName = awayTeam.name,
            height = cardHeight,
            isSelected = isSelected,
            hasPicks = false,
            isHomeTeam = false,
            onClick = onClick
        )
    }
}

@Composable
fun LoadingUpcomingGamesCard(modifier: Modifier = Modifier) {
    // The Row has no children; only its fixed height, clipped shape and shimmer brush background
    // draw anything.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(120.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(
                brush = shimmerBrush(
                    colorDarkShade = true,
                    shimmerWidth = 250f
                )
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {}
}

@Preview
@Composable
private fun UpcomingGamesCardPreview() {
    // Local state in place of the caller's selection, so tapping the preview switches between both
    // colour schemes.
    var isSelected: Boolean by remember { mutableStateOf(false) }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val testSchedule = getFakeSchedule()
        // Remembered so the toggle lambda is created once; it ignores the schedule argument and
        // flips isSelected, which recomposes the card with the other colour pair.
        val onTeamSelected = remember {
            { _: LucraSchedule -> isSelected = !isSelected }
        }
        UpcomingGamesCard(
            schedule = testSchedule,
            onTeamSelected = onTeamSelected,
            isSelected = isSelected,
        )
        Spacer(modifier = Modifier.height(16.dp))
        LoadingUpcomingGamesCard()
    }
}
