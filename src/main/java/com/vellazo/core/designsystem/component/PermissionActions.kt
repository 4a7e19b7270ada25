/*
 * Asks for a runtime permission: first a dialog that explains why, then the system prompt when
 * the permission is not granted yet.
 */
package com.vellazo.core.designsystem.component

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

/** A permission with the title and message of the dialog that asks for it. */
enum class PermissionActionContents(val permission: String, val title: String, val message: String) {
    Location(
        permission = Manifest.permission.ACCESS_FINE_LOCATION,
        title = "Location Required",
        message = "We need your location to confirm that matchups are allowed where you are.",
    ),
}

/**
 * While [isOpen], shows the dialog for [contents]. ALLOW calls [onSuccess] at once when the
 * permission is already granted, else asks the system and calls [onSuccess] or [onClose] with its
 * answer; NOT NOW or dismissing calls [onClose].
 */
@Composable
fun PermissionActions(
    contents: PermissionActionContents,
    isOpen: Boolean,
    onClose: () -> Unit,
    onSuccess: () -> Unit,
) {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) onSuccess() else onClose()
    }
    if (!isOpen) return
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text(contents.title) },
        text = { Text(contents.message) },
        confirmButton = {
            TextButton(onClick = {
                val granted = ContextCompat.checkSelfPermission(context, contents.permission) ==
                    PackageManager.PERMISSION_GRANTED
                if (granted) onSuccess() else launcher.launch(contents.permission)
            }) { Text("ALLOW") }
        },
        dismissButton = {
            TextButton(onClick = onClose) { Text("NOT NOW") }
        },
    )
}
