/*
 * A centred spinner for content that is still loading.
 */
package com.vellazo.core.designsystem.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.theme.primaryColor

/**
 * A circular spinner in the theme's primary colour, centred across the full available width.
 */
@Composable
fun LoadingIcon() {
    // Fills the width with 16dp of padding all round, so the spinner sits centred with space above
    // and below.
    Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = primaryColor())
    }
}
