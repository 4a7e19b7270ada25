/*
 * Suspends while animating a lazy list to the position of a given schedule.
 */
package com.vellazo.home_landing.screens.home

import androidx.compose.foundation.lazy.LazyListState
import com.vellazo.sports_contests.LucraSchedule

suspend fun ScrollToScheduleItem(
    lazyListState: LazyListState,
    schedules: List<LucraSchedule>,
    it: LucraSchedule
) {
    // indexOf uses equals and returns the first matching position.
    lazyListState.animateScrollToItem(schedules.indexOf(it))
}
