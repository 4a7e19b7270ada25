/*
 * Tells the design-system components whether the screen is hosted inside a dialog.
 */
package com.vellazo.core.designsystem.ext

import androidx.compose.runtime.staticCompositionLocalOf

val localIsDialog = staticCompositionLocalOf { false }
