/*
 * Draws one public feed entry in a lazy list. The entry at the given index is taken from items: a
 * ContestListItem becomes a ContestCard wired to the contest callbacks, a TakeEmMatchup becomes a
 * TakeEmCard, and any other type draws nothing. Each time an entry composes, it also reports the
 * list's last visible index, read from listState, through contestShown.
 */
package com.vellazo.home_landing.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember

import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.core.designsystem.component.contests.card.ContestCard
import com.vellazo.core.designsystem.component.contests.card.TakeEmCard
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.Money
import com.vellazo.matchup.Pick
import com.vellazo.matchup.PublicFeedListItem
import com.vellazo.matchup.TakeEmMatchup

class HomeListItemContent(
    private val items: List<PublicFeedListItem>,
    private val contestShown: (Int?) -> Unit,
    private val onCreateSimilarClicked: (matchupType: MatchupType) -> Unit,
    private val showContestDetails: (matchupType: MatchupType) -> Unit,
    private val onAcceptContestLocal: (matchupType: MatchupType) -> Unit,
    private val onDeclineContestLocal: (matchupType: MatchupType) -> Unit,
    private val enableSpread: Boolean,
    private val liveContestMaxAcceptMinutes: Double,
    private val onCreateTakeEmClicked: (takeEmMatchup: TakeEmMatchup, pick: Pick, userAmount: Money) -> Unit,
    private val listState: LazyListState
) {
    /** Renders one feed entry and reports the last visible list index. */
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // Throws if index lies outside items, so items must be the same list that sized the lazy
        // list.
        val contest = items[index]
        // Remembered per entry so the derived state is built once; reading it here recomposes the
        // entry only when the last visible index changes, not on every scroll frame.
        val lastVisibleItemIndex by remember {
            derivedStateOf(LastVisibleItemIndex(listState))
        }
        // Runs on every composition, so the callback may get the same index many times, and gets
        // null when nothing is visible.
        contestShown(lastVisibleItemIndex)
        when (contest) {
            is ContestListItem -> {
                ContestCard(
                    contest = contest,
                    contestDetailsButtonEnabled = false,
                    onCreateSimilarClicked = remember(onCreateSimilarClicked) {
                        // Keyed on the callback so the wrapper keeps one identity across
                        // recompositions until a different lambda is passed in.
                        CreateSimilarClickHandler(onCreateSimilarClicked)
                    },
                    showContestDetails = remember(showContestDetails) {
                        ContestDetailsClickHandler(showContestDetails)
                    },
                    onAcceptContestLocal = remember(onAcceptContestLocal) {
                        AcceptContestHandler(onAcceptContestLocal)
                    },
                    onDeclineContestLocal = remember(onDeclineContestLocal) {
                        DeclineContestHandler(onDeclineContestLocal)
                    },
                    showActions = true,
                    isCompact = false,
                    enableSpread = enableSpread,
                )
            }

            is TakeEmMatchup -> {
                // Gets the create callback directly, with no remembered wrapper like the
                // ContestCard callbacks.
                TakeEmCard(
                    takeEmMatchup = contest,
                    maxContestAcceptMinutes = liveContestMaxAcceptMinutes,
                    onCreateTakeEmClicked = onCreateTakeEmClicked
                )
            }

            else -> {}
        }
    }
}
