/*
 * Shows a modal filter sheet for a feed, with a toggleable search field, a sport picker, a
 * horizontal row of upcoming games, a done button and a reset link. The public entry point creates
 * only the search-visibility flag and passes everything else to the internal composable. Search
 * text, the selected sport and the selected schedule all come from the caller and go back only
 * through callbacks, so the sheet changes nothing until the caller recomposes it with new values.
 * Inside the sheet, the only state is the search toggle, a focus requester and one list scroll
 * state that both the sport-change effect and the game cards move.
 */
package com.vellazo.home_landing.screens.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.vellazo.base_contest_list_components.team_and_player_selection.components.SportSelectionRow
import com.vellazo.common.Async
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.core.designsystem.component.bottom_sheet.SlottedBottomSheetModal
import com.vellazo.core.designsystem.component.button.LucraTextButton
import com.vellazo.core.designsystem.component.fakes.fakeSchedule
import com.vellazo.core.designsystem.component.text.LucraTextField
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.LucraFont
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.white
import com.vellazo.home_landing.screens.component.LoadingUpcomingGamesCard
import com.vellazo.home_landing.screens.component.UpcomingGamesCard
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraSport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun FilterFeedBottomSheet(
    showBottomSheet: Boolean,
    onDone: () -> Unit,
    onDismiss: () -> Unit,
    onSearch: (String) -> Unit,
    sports: Async<List<LucraSport>> = Loading(),
    selectedSport: LucraSport? = null,
    selectSport: (LucraSport) -> Unit,
    schedules: List<LucraSchedule> = emptyList(),
    selectedSchedule: LucraSchedule? = null,
    onScheduleSelected: (LucraSchedule) -> Unit,
    searchText: String,
    onResetFilters: () -> Unit,
) {
    // Held as a MutableState, not a plain Boolean, so the header toggle, the field's clear action
    // and the focus effect at the end of the internal composable all read and write the same flag.
    val showSearch = remember { mutableStateOf(false) }
    FilterFeedBottomSheetInternal(
        showBottomSheet = showBottomSheet,
        onDone = onDone,
        onDismiss = onDismiss,
        onSearch = onSearch,
        showSearch = showSearch,
        searchText = searchText,
        sports = sports,
        selectedSport = selectedSport,
        selectedSchedule = selectedSchedule,
        selectSport = selectSport,
        schedules = schedules,
        onScheduleSelected = onScheduleSelected,
        onResetFilters = onResetFilters
    )
}

@Composable
private fun FilterFeedBottomSheetInternal(
    showBottomSheet: Boolean, onDone: () -> Unit,
    onDismiss: () -> Unit,
    onSearch: (String) -> Unit,
    showSearch: MutableState<Boolean>,
    searchText: String,
    sports: Async<List<LucraSport>> = Loading(),
    schedules: List<LucraSchedule> = emptyList(),
    selectedSport: LucraSport? = null,
    selectedSchedule: LucraSchedule? = null,
    selectSport: (LucraSport) -> Unit,
    onScheduleSelected: (LucraSchedule) -> Unit,
    onResetFilters: () -> Unit,
) {
    // Attached to the search field through the focusRequester modifier, so requesting focus works
    // only while the field is composed inside its AnimatedVisibility.
    val searchFocusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val coroutineScope = rememberCoroutineScope()
    // Passed down to UpcomingGames so the effect below and each card's click handler scroll the
    // same LazyRow.
    val lazyListState = rememberLazyListState()

    // True only for a Success holding a non-empty list; Loading, a failure or Success(emptyList())
    // all give false.
    val sportsLoadedAndNotEmpty =
        if (Async.isSuccessful(sports)) Async.asSuccess(sports)!!().isNotEmpty() else false
    val sportsLoading = Async.isLoading(sports)

    // Re-runs whenever selectedSport changes, and once on first composition, returning the game
    // row to its first card.
    LaunchedEffect(selectedSport) {
        lazyListState.animateScrollToItem(0)
    }

    SlottedBottomSheetModal(
        show = showBottomSheet,
        onDismiss = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        header = {
            BottomSheetHeader(
                onDismiss = onDismiss,
                onToggleSearch = {
                    if (showSearch.value) {
                        // Closing the search also clears the query, so the caller is not left
                        // filtering by text the user can no longer see; opening sends nothing.
                        onSearch("")
                    }
                    showSearch.value = !showSearch.value
                },
            )
        }
    ) {
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            AnimatedVisibility(
                visible = showSearch.value,
                enter = fadeIn() + expandVertically(expandFrom = Alignment.Top),
                exit = fadeOut() + shrinkVertically(shrinkTowards = Alignment.Top),
            ) {
                // The field shows the caller's searchText; each keystroke only goes to onSearch,
                // so the visible text changes only when the caller passes the new value back.
                LucraTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .focusRequester(searchFocusRequester),
                    value = searchText,
                    placeholder = "Search",
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = {
                        focusManager.clearFocus()
                    }),
                    onValueChange = { onSearch(it) },
                    onClearField = {
                        showSearch.value = false
                        onSearch("")
                        focusManager.clearFocus()
                    },
                )
            }

            // Visible while sports are loading, so SportSelectionRow can render from the Loading
            // value, or once at least one sport has loaded; hidden on failure or an empty success.
            AnimatedVisibility(
                visible = sportsLoading || sportsLoadedAndNotEmpty,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                SportSelectionRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp),
                    sports = sports,
                    selectedSportId = selectedSport?.id,
                    onSportClicked = selectSport,
                )
            }

            // Unlike the sport row, this also shows for a successful but empty sports list, so the
            // "no upcoming games" heading can appear; it is hidden for any state that is neither
            // loading nor successful.
            AnimatedVisibility(
                visible = sportsLoading || Async.isSuccessful(sports),
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                // animateContentSize smooths the height change as the content switches between the
                // loading card, the game row and the empty message; the top padding is 40dp only
                // in the empty case and 34dp otherwise.
                Column(
                    modifier = Modifier
                        .animateContentSize()
                        .padding(
                            top = if (Async.isSuccessful(sports) && schedules.isEmpty()) 40.dp else 34.dp,
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The empty wording needs both a successful sports result and no schedules;
                    // while sports are loading the heading reads "UPCOMING GAMES" even if
                    // schedules is empty.
                    Text(
                        text = if (Async.isSuccessful(sports) && schedules.isEmpty()) "NO UPCOMING GAMES"
                        else "UPCOMING GAMES",
                        textAlign = TextAlign.Center,
                        style = LucraFont.h2.textStyle,
                        color = onBackgroundColor(),
                    )
                    // isLoading follows the sports result, not the schedules, so the placeholder
                    // card shows exactly while sports are loading.
                    UpcomingGames(
                        lazyListState = lazyListState,
                        coroutineScope = coroutineScope,
                        schedules = schedules,
                        isLoading = sportsLoading,
                        selectedSchedule = selectedSchedule,
                        onScheduleSelected = onScheduleSelected,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 12.dp),
                    )
                }
            }

            // Only reports the tap; whether the sheet stays open is decided by the showBottomSheet
            // value the caller passes.
            LucraTextButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 34.dp)
                    .height(48.dp),
                text = "DONE",
                onClick = onDone,
            )
            // Only calls onResetFilters and does not touch showSearch, so an open search field
            // stays open after a reset.
            Text(
                "RESET FILTERS",
                color = onBackgroundColor(white),
                modifier = Modifier
                    .clickable { onResetFilters() }
                    .padding(vertical = 34.dp),
                style = LucraFont.h4.textStyle.copy(fontWeight = FontWeight.Normal),
                textDecoration = TextDecoration.Underline,
            )
        }
    }

    LaunchedEffect(showSearch.value) {
        if (showSearch.value) {
            // Opens the keyboard on the field each time search is shown; it relies on the field,
            // and so the requester, being in composition at that moment.
            searchFocusRequester.requestFocus()
        }
    }
}

/**
 * Lays out a fixed 36dp-high row with the close icon on the left, the title and the search toggle
 * on the right; both icons only forward taps to the callbacks they are given.
 */
@Composable
private fun BottomSheetHeader(
    onDismiss: () -> Unit,
    onToggleSearch: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 24.dp)
            .height(36.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(LucraIcons.closeIcon),
            modifier = Modifier
                .size(18.dp)
                .clickable { onDismiss() },
            colorFilter = ColorFilter.tint(onBackgroundColor(white)),
            contentDescription = null,
        )
        // weight(1f) gives the title all the width left between the two 18dp icons, so the centred
        // text sits midway between them.
        Text(
            text = "FILTER FEED",
            modifier = Modifier.weight(1f),
            color = onBackgroundColor(white),
            style = LucraFont.h2.textStyle,
            textAlign = TextAlign.Center,
        )
        Image(
            painter = painterResource(LucraIcons.search),
            modifier = Modifier
                .size(18.dp)
                .clickable { onToggleSearch() },
            colorFilter = ColorFilter.tint(onBackgroundColor(white)),
            contentDescription = "Search feed",
        )
    }
}

/**
 * While loading it draws a single placeholder card; otherwise it shows one card per schedule, and
 * a tap both reports the schedule and scrolls the row to it through the shared state and scope.
 */
@Composable
private fun UpcomingGames(
    lazyListState: LazyListState,
    coroutineScope: CoroutineScope,
    schedules: List<LucraSchedule>,
    isLoading: Boolean,
    selectedSchedule: LucraSchedule?,
    onScheduleSelected: (LucraSchedule) -> Unit,
    modifier: Modifier = Modifier,
) {
    if (isLoading) {
        LoadingUpcomingGamesCard(modifier = modifier.padding(horizontal = 16.dp))
    } else {
        // Items are keyed by schedule id, so a card keeps its identity when the list changes
        // order; Compose rejects duplicate keys, so ids in schedules must be unique.
        LazyRow(state = lazyListState, modifier = modifier) {
            items(
                count = schedules.size,
                key = { schedules[it].id }
            ) { index ->
                val startPadding = if (index == 0) 16.dp else 8.dp
                // With three schedules the start/end paddings are 16/0, 8/0 and 8/16, giving 16dp
                // outer margins and 8dp gaps; a single schedule gets 16/16.
                val endPadding = if (index == schedules.lastIndex) 16.dp else 0.dp
                val schedule = schedules[index]
                // Compared by id rather than equality, so any schedule object with the same id as
                // selectedSchedule is drawn as selected.
                val isSelected = selectedSchedule?.id == schedule.id
                // The scroll target is found by indexOf of the clicked schedule in the current
                // schedules list, and the scroll runs in the scope passed in, not in a composition
                // effect.
                UpcomingGamesCard(
                    schedule = schedule,
                    isSelected = isSelected,
                    onTeamSelected = {
                        onScheduleSelected(it)
                        coroutineScope.launch {
                            // Bring the chosen game into view
                            lazyListState.animateScrollToItem(schedules.indexOf(it))
                        }
                    },
                    modifier = Modifier.padding(
                        start = startPadding,
                        end = endPadding,
                    )
                )
            }
        }
    }
}

/**
 * Sports are a successful empty list, so the sport row is hidden while the games section shows
 * three schedules with the "UPCOMING GAMES" heading.
 */
@Preview
@Composable
private fun FilterFeedBottomSheetPreview() {
    // onSearch is a no-op below, so searchText never changes and typing in the preview leaves the
    // field empty.
    var searchText by remember { mutableStateOf("") }
    val showSearch = remember { mutableStateOf(false) }

    // Arguments are positional up to the trailing null, which fills selectedSport;
    // selectedSchedule keeps its default of null, so no card is selected.
    FilterFeedBottomSheetInternal(
        true, {}, {}, {}, showSearch, searchText,
        Success(emptyList()),
        listOf(
            fakeSchedule,
            fakeSchedule.copy("1221"),
            fakeSchedule.copy("1222"),
        ),
        null,
        selectSport = {},
        onScheduleSelected = {},
        onResetFilters = {}
    )
}
