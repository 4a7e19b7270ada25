/*
 * Draws the home landing screen as one stateless column: an SDK header, a recommended-matchup
 * pager, a search field with a filter button, a sort selector, and a placeholder for an empty
 * public feed. Every value it shows comes in as a parameter, and every tap or keystroke goes back
 * out through a callback. The caller therefore owns the search text, the player filter, the sort
 * label and the feed flags. The screen changes only when the caller recomposes it with new values.
 */
package com.vellazo.home_landing.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.vellazo.BannerItem
import com.vellazo.LucraUser
import com.vellazo.RecommendedMatchup
import com.vellazo.common.style_guide.LucraStyleGuide
import com.vellazo.core.designsystem.component.LoadingIcon
import com.vellazo.core.designsystem.component.button.LucraButtonDefaults
import com.vellazo.core.designsystem.component.button.LucraTextButton
import com.vellazo.core.designsystem.component.contests.MatchupsComingSoon
import com.vellazo.core.designsystem.component.contests.RecommendedMatchupPager
import com.vellazo.core.designsystem.component.text.LucraTextField
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.LucraFont
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.h4Font
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.onSecondaryColor
import com.vellazo.core.designsystem.theme.provideStyleGuide
import com.vellazo.core.designsystem.theme.secondaryColor
import com.vellazo.core.designsystem.theme.white
import com.vellazo.home_landing.screens.home.sdk_screen.SDKHeaderRow
import com.vellazo.sports_contests.PlayerFilter

/**
 * A default for lucraStyleGuide is built by provideStyleGuide() when the caller passes none. The
 * default for onCreateRecommended is a no-op lambda, although the parameter type also allows null.
 */
@Composable
fun MainHomeView(
    updateSearchText: (String) -> Unit,
    searchText: String,
    playerFilter: PlayerFilter?,
    selectedSortItem: String,
    hasActiveContests: Boolean = false,
    currentUser: LucraUser?,
    bannerItems: List<BannerItem>,
    onSortClicked: () -> Unit,
    onFilterClicked: () -> Unit,
    clearFilters: () -> Unit,
    navigateToUserInfo: () -> Unit,
    onBackClicked: () -> Unit,
    lucraStyleGuide: LucraStyleGuide? = provideStyleGuide(),
    onProfile: () -> Unit,
    notificationCount: Int,
    refreshingFeed: Boolean,
    publicMatchupAvailable: Boolean,
    showMoney: Boolean,
    onCreateRecommended: ((RecommendedMatchup) -> Unit)? = {}
) {

    Column(
        modifier = Modifier
            .background(backgroundColor())
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // These arguments are positional up to showMoney, so they bind in the order SDKHeaderRow
        // declares its parameters, and reordering them here would change which value lands where.
        SDKHeaderRow(
            currentUser,
            onBackClicked,
            notificationCount,
            hasActiveContests,
            lucraStyleGuide,
            navigateToUserInfo,
            showMoney = showMoney
        )
        // A tap on the pager's terms link goes to onProfile, because this screen has no separate
        // terms callback.
        RecommendedMatchupPager(bannerItems,
            onCreateRecommendedMatchup = onCreateRecommended,
            onTermsClick = {
                onProfile()
            })
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With weights 4 and 2 and an 8dp spacer between, the field takes two thirds of the
            // row width left after the spacer. The shown text always comes from searchText, and
            // each edit is only forwarded through updateSearchText.
            LucraTextField(
                modifier = Modifier
                    .weight(4f)
                    .fillMaxHeight(),
                value = searchText,
                placeholder = "Search Public Feed",
                singleLine = true,
                onValueChange = {
                    updateSearchText(it)
                },
                textColor = onBackgroundColor()
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The label and the click action both depend on whether playerFilter is null, so they
            // stay in step. With a filter set, the button reads "Clear" and calls clearFilters.
            // With none, it reads "Filters" and calls onFilterClicked.
            LucraTextButton(
                modifier = Modifier
                    .weight(2f),
                text = if (playerFilter != null) "Clear" else "Filters",
                alignment = Alignment.CenterStart,
                iconPainter = painterResource(id = LucraIcons.filterIcon),
                iconAlignment = Alignment.CenterEnd,
                iconTint = onSecondaryColor(),
                textDecoration = TextDecoration.None,
                colors = LucraButtonDefaults.textButtonColors(
                    backgroundColor = secondaryColor(),
                    contentColor = onSecondaryColor()
                )
            ) {
                if (playerFilter != null) {
                    clearFilters()
                } else {
                    onFilterClicked()
                }
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp, end = 16.dp, top = 16.dp,
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A weight of 1 makes the title fill the leftover width, which pushes the sort
            // selector to the right edge of the row.
            Text(
                modifier = Modifier
                    .weight(1f),
                text = "Public Matchup Feed",
                style = h4Font(),
                color = onBackgroundColor(color = white)
            )
            // The whole inner row is the tap target, so tapping either the current sort label or
            // the caret calls onSortClicked.
            Row(
                modifier = Modifier
                    .clickable { onSortClicked.invoke() },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = selectedSortItem,
                    color = onBackgroundColor(color = white),
                    style = LucraFont.h14.textStyle(lucraStyleGuide)
                )
                Spacer(modifier = Modifier.width(4.dp))
                // The caret is drawn without a content description, so the sort label text is the
                // only readable part of this control.
                Icon(
                    painter = painterResource(LucraIcons.carrotDown),
                    contentDescription = null,
                    modifier = Modifier.size(10.dp)
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))

        // This block draws something only when no public matchup is available, and then
        // refreshingFeed decides between a spinner and the coming-soon message. If a public
        // matchup is available, nothing is drawn here and refreshingFeed has no effect.
        if (!publicMatchupAvailable) {
            if (refreshingFeed) {
                LoadingIcon()
            } else {
                // The coming-soon message fills the remaining space inside 32dp of padding on
                // every side.
                MatchupsComingSoon(modifier = Modifier
                    .fillMaxSize()
                    .padding(32.dp), subtitle = "Continue exploring the app")
            }
        }
    }
}
