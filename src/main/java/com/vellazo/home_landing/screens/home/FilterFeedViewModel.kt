/*
 * Holds the state of a contest feed filter screen. Once a signed-in user is present, it loads
 * active schedules and turns their sports into the sport choices. A combined flow of debounced
 * search text and selected sport then narrows the last successful schedule list. Pending sport and
 * schedule picks stay separate from the applied filter, which changes only on confirm or reset.
 */
package com.vellazo.home_landing.screens.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.contest_repository.ContestRepository
import com.vellazo.di.SdkDependencies
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraSport

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import timber.log.Timber

internal class FilterFeedViewModel(
    private val contestRepository: ContestRepository,
    private val userRepository: UserRepository,
) : ViewModel() {

    /**
     * Receives text only after the debounce in updateSearchText, while searchTextUi shows every
     * keystroke at once.
     */
    private val searchStringFlow = MutableStateFlow("")

    var searchTextUi: String by mutableStateOf("")
        private set
    val selectedFilterFlow = MutableStateFlow(SYWMatchupFilters())
    val activeSportsFlow = MutableStateFlow<Async<List<LucraSport>>>(Loading())
    val selectedSport = MutableStateFlow<LucraSport?>(null)
    val selectedSchedule = MutableStateFlow<LucraSchedule?>(null)
    /**
     * Not part of the combine; handleScheduleResponse refilters after each new response.
     */
    private val schedulesFlow = MutableStateFlow<Async<List<LucraSchedule>>>(Loading())
    val filteredSchedulesFlow = MutableStateFlow<List<LucraSchedule>>(listOf())

    private var searchTextUpdateJob: Job? = null
    private var scheduleQueryJob: Job? = null

    init {
        subscribeToActiveSports()
        subscribeToSearchStringAndSchedule()
    }

    private fun subscribeToActiveSports() {
        viewModelScope.launch {
            // Passes only emissions carrying a non-null user and drops equal repeats, so each
            // distinct user starts one schedule query and cancels the one before it.
            val user =
                userRepository.currentUserFlow.filter { it is Success && it() != null }
                    .distinctUntilChanged()
            user.collect {
                scheduleQueryJob?.cancel()
                scheduleQueryJob = contestRepository.queryActiveSchedules()
                    .onEach { schedules -> handleScheduleResponse(schedules) }
                    .launchIn(viewModelScope)
            }
        }
    }

    private fun subscribeToSearchStringAndSchedule() {
        combine(searchStringFlow, selectedSport) { searchText, sport -> Pair(searchText, sport) }
            .onEach { pair -> handleSelectedSportAndSearch(pair.first, pair.second) }
            .launchIn(viewModelScope)
    }

    private fun handleSelectedSportAndSearch(searchText: String, selectedSport: LucraSport?) {
        // Until a Success arrives (while Loading or after a Fail), the filtered list keeps its
        // previous value.
        val schedules = schedulesFlow.value as? Success<List<LucraSchedule>> ?: return

        val selectedSchedules = schedules().filter { schedule ->
            if (searchText.isNotEmpty()) {
                schedule.isSimilarToSearchText(searchText)
            } else if (selectedSport != null && selectedSport != LucraSport.allSports) {
                schedule.homeTeam?.sport == selectedSport
            } else {
                true
            }
        }

        filteredSchedulesFlow.value = selectedSchedules
    }

    private suspend fun handleScheduleResponse(response: Async<List<LucraSchedule>>) {
        withContext(Dispatchers.IO) {
            if (response is Fail) {
                Timber.e(response.error, "Unable to query active schedules")
                schedulesFlow.value = Fail(response.error)
                activeSportsFlow.value = Fail(response.error)
            } else if (response is Success) {
                // A null payload counts as an empty list, which gives an empty sports list and
                // leaves selectedSport untouched.
                val schedules = response.invoke() ?: emptyList()
                // This is written before selectedSport below, so the refilter that change triggers
                // already sees this list.
                schedulesFlow.value = Success(schedules)
                handleSelectedSportAndSearch(searchStringFlow.value, selectedSport.value)

                val activeSports = schedules
                    .map { schedule -> schedule.sport }
                    .distinct()
                    .let { list ->
                        if (list.isNotEmpty()) {
                            // Triggers the combine to refilter. If allSports was already held,
                            // StateFlow drops the equal value, and the refilter above stands.
                            selectedSport.value = LucraSport.allSports
                            listOf(LucraSport.allSports) + list
                        } else {
                            list
                        }
                    }

                // allSports is sorted with the rest, so its position depends on its own priority.
                activeSportsFlow.value = Success(activeSports.sortedBy { it.priority })
            }
        }
    }

    fun updateSearchText(searchText: String) {
        searchTextUi = searchText
        // Typing "a" and then "ab" within 500 ms pushes only "ab".
        searchTextUpdateJob?.cancel()
        // Debounce: only push the search text after typing pauses
        searchTextUpdateJob = viewModelScope.launch {
            delay(500)
            searchStringFlow.value = searchText
        }
    }

    fun resetFilters() {
        // Clearing the text is also debounced, so the empty search reaches the filter 500 ms after
        // the sport reset.
        updateSearchText("")
        selectedSport.value = LucraSport.allSports
        selectedSchedule.value = null
        selectedFilterFlow.value = SYWMatchupFilters(LucraSport.allSports, null)
    }

    fun confirmFilters() {
        // A null sport falls back to allSports, while a null schedule stays null.
        selectedFilterFlow.value =
            SYWMatchupFilters(selectedSport.value ?: LucraSport.allSports, selectedSchedule.value)
    }

    companion object {
        fun Factory(deps: SdkDependencies): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    FilterFeedViewModel(
                        deps.contestRepository,
                        deps.userRepository,
                    )
                }
            }
        }
    }
}
