/*
 * Turns one paged public-contests response into the home view model's feed state. On success it
 * merges the page into the contests already held and advances the cursor and page counter. It then
 * rebuilds every list item for the current user and configuration, resubscribes, recombines the
 * feed with takeEmMatchups and clears the loading flags. On failure it logs, publishes an error UI
 * state and clears the initializing and pull-refresh flags.
 */
package com.vellazo.home_landing.view_models

import com.vellazo.LucraUser
import com.vellazo.base_contest_list_components.ContestListUiState
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.contest_list_item.GamesContestListItem
import com.vellazo.contest_list_item.TopLevelContestListItem
import com.vellazo.contest_list_item.TournamentContestListItem
import com.vellazo.contest_list_item.combineToPublicFeedListItem
import com.vellazo.matchup.GamesMatchupType
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.RecreationalGame
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.matchup.TournamentMatchupType
import timber.log.Timber

class PublicContestsResponseHandler(private val response: Async<Pair<String?, List<MatchupType>>>, private val model: HomeViewModel, private val currentUser: LucraUser) {

    suspend fun handle() {
        // The pair holds the next cursor and the page of contests.
        if (response is Success) {
            val publicContests = response()
            val newContestsPage = publicContests.second
            // Held contests come first, so on a duplicate id the held copy wins; for example, held
            // ids 1,2 plus page 2,3 give 1,2,3 with the held contest 2.
            val newContests = (model.allPublicContests.map { it.contest } + newContestsPage).distinctBy { it.id }

            val queryAgain = newContestsPage.isNotEmpty() && newContests.size == model.allPublicContests.size && publicContests.first != null
            model.cursor = publicContests.first
            // The cursor and page counter advance before the early-return branch, so they move
            // even when contests are queried again.
            model.currentPage += 1

            if (queryAgain) {
                model.queryContests()
                return
            }

            // Every item, old or new, is rebuilt, so changes to the fee rate, accept window or
            // team size apply to the whole list.
            model.allPublicContests = newContests.map {
                when (it) {
                    is TopLevelMatchupType -> {
                        when (it.subtype) {
                            is RecreationalGame -> GamesContestListItem(
                                it,
                                currentUser,
                                model.configuration.winnerFeeRate,
                                true,
                                model.configuration.liveContestMaxAcceptMinutes,
                                maxTeamSize = model.configuration.maxTeamSize,
                            )
                            else -> TopLevelContestListItem(
                                it,
                                currentUser,
                                model.configuration.winnerFeeRate,
                                true,
                                model.configuration.liveContestMaxAcceptMinutes,
                                maxTeamSize = model.configuration.maxTeamSize,
                            )
                        }
                    }
                    is GamesMatchupType -> TODO("Legacy GamesMatchupType is not supported on HomeViewModel")
                    is TournamentMatchupType -> TournamentContestListItem(
                        it,
                        currentUser,
                        model.configuration.winnerFeeRate,
                        false,
                        model.configuration.liveContestMaxAcceptMinutes,
                        maxTeamSize = model.configuration.maxTeamSize,
                    )
                }
            }

            // Runs only after allPublicContests holds the rebuilt items.
            model.subscribeToContests()

            model.publicFeedListItems = combineToPublicFeedListItem(model.allPublicContests, model.takeEmMatchups)

            model.isInitializingPublic = false
            model.refreshingFeed = false
            model.isPullRefreshing = false
        }
        else if (response is Fail) {
            Timber.e(response.error, "Failed to load public feed contests: ${response.error.message}")
            model._uiState.value = ContestListUiState.Error("Unable to load public feed")
            model.isInitializingPublic = false
            model.isPullRefreshing = false
        }
    }
}
