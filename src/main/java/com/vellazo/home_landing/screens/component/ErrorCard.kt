/*
 * A bordered card that shows one error or empty-state message.
 */
package com.vellazo.home_landing.screens.component

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.theme.BodyMediumFont
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundColor

/**
 * The caller's modifier comes first, so its size and offsets wrap the card's own full width and
 * 16dp padding.
 */
@Composable
fun ErrorCard(text: String, modifier: Modifier = Modifier) {
    // The border follows the padding in the chain, so it outlines the card itself, inset 16dp from
    // the edge of the space it gets.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp)
            .border(1.dp, onBackgroundColor(), RoundedCornerShape(8.dp)),
        colors = CardDefaults.cardColors(containerColor = backgroundColor()),
    ) {
        // The text also fills the width so centre alignment centres it across the whole card, with
        // 16dp between the text and the border.
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            color = onBackgroundColor(),
            textAlign = TextAlign.Center,
            style = BodyMediumFont(),
        )
    }
}
