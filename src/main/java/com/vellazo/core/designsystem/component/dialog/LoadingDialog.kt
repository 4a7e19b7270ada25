/*
 * Loading overlays: a spinner with a message, in a small dialog or over the whole screen. Back
 * and outside taps dismiss them only when dismissible; the caller decides when they go away.
 */
package com.vellazo.core.designsystem.component.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.h5Font
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.onSurfaceColor
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.core.designsystem.theme.surfaceColor

@Composable
fun LoadingDialog(dismissible: Boolean, overlayText: String) {
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = dismissible, dismissOnClickOutside = dismissible),
    ) {
        // The rounded surface background is drawn on the column itself, and the dialog keeps the
        // platform's default width rules, so the box wraps its spinner and text.
        Column(
            modifier = Modifier
                .background(surfaceColor(), RoundedCornerShape(16.dp))
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // No progress value is passed, so the spinner is indeterminate and keeps turning while
            // the dialog is composed.
            CircularProgressIndicator(color = primaryColor())
            Text(text = overlayText, style = h5Font(), color = onSurfaceColor(), textAlign = TextAlign.Center)
        }
    }
}

@Composable
fun LoadingDialogFullScreen(dismissible: Boolean, overlayText: String) {
    // The layout differs from LoadingDialog mainly in usePlatformDefaultWidth = false, which lets
    // the content span the full window width instead of a dialog-sized box.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = dismissible,
            dismissOnClickOutside = dismissible,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The box fills the dialog and paints the app background, hiding the screen beneath it,
        // and centres the spinner and message. The text uses the on-background colour to match
        // that fill.
        Box(modifier = Modifier.fillMaxSize().background(backgroundColor()), contentAlignment = Alignment.Center) {
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator(color = primaryColor())
                Text(text = overlayText, style = h5Font(), color = onBackgroundColor(), textAlign = TextAlign.Center)
            }
        }
    }
}
