/*
 * The two tabs over the contact-us pager: submitting a request and the requests already sent.
 * The selected tab follows the pager, and tapping a tab moves it.
 */
package com.vellazo.home_landing.screens.component

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundColor
import kotlinx.coroutines.launch

private val supportTabs = listOf("Submit a Request", "Sent Requests")

@Composable
fun SupportScreenTabRow(pagerState: PagerState) {
    val scope = rememberCoroutineScope()
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        containerColor = backgroundColor(),
        contentColor = onBackgroundColor(),
    ) {
        supportTabs.forEachIndexed { index, title ->
            Tab(
                selected = pagerState.currentPage == index,
                onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                text = { Text(title) },
            )
        }
    }
}
