/*
 * Suspends while animating a lazy list to a position taken from the comment count.
 */
package com.vellazo.home_landing.screens.contact_us

import androidx.compose.foundation.lazy.LazyListState
import com.vellazo.home_landing.view_models.CustomerServiceViewModel

suspend fun scrollToLastComment(lazyListState: LazyListState, comments: List<CustomerServiceViewModel.CommentData>) {
    // Three comments target index 3; no comments target index 0.
    lazyListState.animateScrollToItem(comments.size)
}
