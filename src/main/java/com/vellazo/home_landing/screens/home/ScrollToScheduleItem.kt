/*
 * Suspends while animating a lazy list to the position of a given schedule.
 */
package com.vellazo.home_landing.screens.home

import androidx.compose.foundation.lazy.LazyListState
import com.vellazo.sports_contests.LucraSchedule

suspend fun scrollToScheduleItem(
    lazyListState: LazyListState,
    schedules: List<LucraSchedule>,
    schedule: LucraSchedule
) {
    // indexOf uses equals and returns the first matching position.
    lazyListState.animateScrollToItem(schedules.indexOf(schedule))
}
