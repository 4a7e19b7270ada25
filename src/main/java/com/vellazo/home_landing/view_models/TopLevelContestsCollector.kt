/*
 * Applies top-level contest updates to contests already shown in the public feed, replacing only
 * those whose status changed and rebuilding the feed after each replacement.
 */
package com.vellazo.home_landing.view_models

import com.vellazo.contest_list_item.combineToPublicFeedListItem
import com.vellazo.matchup.TopLevelMatchupType
import kotlinx.coroutines.flow.FlowCollector

internal class TopLevelContestsCollector(
  private val viewModel: HomeViewModel,
) : FlowCollector<List<TopLevelMatchupType>> {
  override suspend fun emit(topLevelContests: List<TopLevelMatchupType>) {
    // Cleared on every emission, even an empty list, so any result ends the pull-to-refresh state.
    viewModel.isPullRefreshing = false

    for (c in topLevelContests) {
      val indexOfItemToUpdate =
        viewModel.allPublicContests.indexOfFirst { it.contest.id == c.id }
      // Contests not already in the list are skipped; this collector never adds new ones.
      if (indexOfItemToUpdate < 0) continue
      val matchup = viewModel.allPublicContests[indexOfItemToUpdate].contest as? TopLevelMatchupType ?: continue
      // Same status means no visible change, so the item and feed are left alone.
      if (matchup.status == c.status) continue
      val contestListItem = viewModel.toContestListItem(c)
      // For example, if id 7 sits at index 2 and its status changes, a new list with index 2
      // replaced is assigned back.
      viewModel.allPublicContests = viewModel.allPublicContests.toMutableList().apply {
        this[indexOfItemToUpdate] = contestListItem
      }.toList()
      viewModel.publicFeedListItems = combineToPublicFeedListItem(
        viewModel.allPublicContests,
        viewModel.takeEmMatchups
      )
    }
  }
}
