/*
 * A user's avatar drawn as a circle with the first letter of the username; no image is loaded.
 */
package com.vellazo.core.designsystem.component.contests

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.vellazo.LucraUser
import com.vellazo.core.designsystem.theme.h4Font
import com.vellazo.core.designsystem.theme.medium_Purple
import com.vellazo.core.designsystem.theme.white

/**
 * The size comes entirely from the caller's modifier; this composable only clips to a circle and
 * fills it with a fixed purple.
 */
@Composable
fun LucraUserAvatar(
    modifier: Modifier = Modifier,
    user: LucraUser?,
) {
    // A null user, a null username or an empty username all fall back to "?". Otherwise the first
    // character is upper-cased, so "zed99" shows "Z".
    val initial = user?.username?.firstOrNull()?.uppercaseChar()?.toString() ?: "?"
    Box(
        modifier = modifier.clip(CircleShape).background(medium_Purple),
        contentAlignment = Alignment.Center,
    ) {
        // The initial is drawn in fixed white, so it does not change with the theme.
        Text(text = initial, color = white, style = h4Font())
    }
}
