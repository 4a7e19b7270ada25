/*
 * Keeps one shared composable lambda that draws a close icon tinted with the on-secondary color,
 * so callers can reuse a single instance.
 */
package com.vellazo.home_landing.screens.home.sdk_screen

import androidx.compose.runtime.Composable
import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource

import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.onSecondaryColor

internal object SDKHeaderRowComposables {
    @JvmField
    var closeIcon: @Composable () -> Unit =
        @Composable {
            // The content description names the action, not the icon, so screen readers announce
            // it as going back.
            Icon(
                painter = painterResource(LucraIcons.closeIcon),
                contentDescription = "Go back",
                tint = onSecondaryColor(),
            )
        }
}
