/*
 * A horizontal pager of the recommended matchups among the banner items, each with a button that
 * creates it and a terms link.
 */
package com.vellazo.core.designsystem.component.contests

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.vellazo.BannerItem
import com.vellazo.RecommendedMatchup
import com.vellazo.core.designsystem.component.button.LucraTextButton
import com.vellazo.core.designsystem.theme.CaptionFont
import com.vellazo.core.designsystem.theme.h4Font
import com.vellazo.core.designsystem.theme.h6Font
import com.vellazo.core.designsystem.theme.onSurfaceColor
import com.vellazo.core.designsystem.theme.surfaceColor

/** Draws nothing when no banner item is a [RecommendedMatchup]; CREATE is disabled without a callback. */
@Composable
fun RecommendedMatchupPager(
    bannerItems: List<BannerItem>,
    onCreateRecommendedMatchup: ((RecommendedMatchup) -> Unit)?,
    onTermsClick: () -> Unit,
) {
    // Only RecommendedMatchup items are kept, in their original order. For example, five banner
    // items that include two recommended matchups give a two-page pager, and the other banner
    // types are ignored here.
    val matchups = bannerItems.filterIsInstance<RecommendedMatchup>()
    // Returning here also means the pager state is never created for an empty list.
    if (matchups.isEmpty()) return
    // The pager state keeps the current page across recompositions; its page count is the number
    // of recommended matchups.
    val pagerState = rememberPagerState { matchups.size }
    // 16 dp of content padding on each side, with 8 dp between pages, lets the edge of a
    // neighbouring page show beside the current one.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp),
        pageSpacing = 8.dp,
    ) { page ->
        val matchup = matchups[page]
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(surfaceColor())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The heading names the two players as "owner vs opponent"; the line below shows only
            // the owner's metric.
            Text(
                text = "${matchup.ownerPlayer.name} vs ${matchup.opponentPlayer.name}",
                style = h4Font(),
                color = onSurfaceColor(),
            )
            Text(text = matchup.ownerMetric.name, style = h6Font(), color = onSurfaceColor())
            // With a null callback the button is disabled, so LucraTextButton fades it to 0.38
            // alpha and ignores taps. The ?.invoke below is still needed because the parameter
            // type is nullable.
            LucraTextButton(
                modifier = Modifier.fillMaxWidth(),
                enabled = onCreateRecommendedMatchup != null,
                text = "CREATE",
            ) {
                onCreateRecommendedMatchup?.invoke(matchup)
            }
            // The terms link is underlined caption text made clickable, so it has no button role
            // and no minimum touch height.
            Text(
                text = "Terms apply",
                modifier = Modifier.clickable(onClick = onTermsClick),
                style = CaptionFont(),
                color = onSurfaceColor(),
                textDecoration = TextDecoration.Underline,
            )
        }
    }
}
