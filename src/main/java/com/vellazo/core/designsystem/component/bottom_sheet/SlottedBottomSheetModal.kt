/*
 * A modal bottom sheet with a header slot above a scrolling content slot, shown while show is
 * true.
 */
package com.vellazo.core.designsystem.component.bottom_sheet

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundColor

/**
 * ModalBottomSheet is experimental in Material 3, hence the opt-in. The caller owns sheetState, so
 * it can drive the sheet's expansion and hiding.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SlottedBottomSheetModal(
    show: Boolean,
    onDismiss: () -> Unit,
    sheetState: SheetState,
    header: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    // When show becomes false the sheet leaves composition at once. onDismiss is what the sheet
    // calls on a swipe down or an outside tap, and the caller must clear show there for the sheet
    // to go away.
    if (!show) return
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = backgroundColor(),
        contentColor = onBackgroundColor(),
    ) {
        header()
        // Only the content slot scrolls; the header sits above it at the top of the sheet.
        Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
            content()
        }
    }
}
