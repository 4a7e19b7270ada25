/*
 * Reads the index of the last item the LazyListState lays out as visible, or null when none are.
 */
package com.vellazo.home_landing.screens.home

import androidx.compose.foundation.lazy.LazyListState

internal class LastVisibleItemIndex(
    private val listState: LazyListState
): Function0<Int?> {
    override fun invoke(): Int? =
        listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
}
