/*
 * Animates a pager to the page at index 1, suspending until the scroll finishes.
 */
package com.vellazo.home_landing.screens.contact_us

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
suspend fun scrollToSecondPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(1)
}
