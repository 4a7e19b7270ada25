/*
 * The title over a group of list items.
 */
package com.vellazo.core.designsystem.component.lists

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.h4Font
import com.vellazo.core.designsystem.theme.onBackgroundColor

/**
 * Full-width group title in h4Font, using the style guide's background and on-background colours
 * when a guide is provided.
 */
@Composable
fun StickyHeader(title: String, modifier: Modifier = Modifier) {
    // background comes before padding in the chain, so the colour also fills the 16dp on each
    // side; there is no vertical padding.
    Text(
        text = title,
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor())
            .padding(horizontal = 16.dp),
        style = h4Font(),
        color = onBackgroundColor(),
    )
}
