/*
 * The placeholder shown when the feed has no matchups.
 */
package com.vellazo.core.designsystem.component.contests

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.vellazo.core.designsystem.theme.h2Font
import com.vellazo.core.designsystem.theme.h6Font
import com.vellazo.core.designsystem.theme.onBackgroundColor

/**
 * The heading text is fixed and only the subtitle varies. Centring shows only when the caller's
 * modifier gives the column more room than its text needs, for example with fillMaxSize.
 */
@Composable
fun MatchupsComingSoon(
    modifier: Modifier = Modifier,
    subtitle: String,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Both lines use the on-background colour, and the column draws no container of its own,
        // so the text sits directly on whatever is behind it.
        Text(text = "Matchups Coming Soon", style = h2Font(), color = onBackgroundColor(), textAlign = TextAlign.Center)
        Text(text = subtitle, style = h6Font(), color = onBackgroundColor(), textAlign = TextAlign.Center)
    }
}
