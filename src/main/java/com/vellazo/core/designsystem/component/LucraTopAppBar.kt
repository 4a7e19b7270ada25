/*
 * The top bar of the inner screens: a back arrow and the screen's title.
 */
package com.vellazo.core.designsystem.component

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.theme.h4Font
import com.vellazo.core.designsystem.theme.onBackgroundColor

/**
 * titleRes must be a string resource id, because stringResource resolves it.
 */
@Composable
fun LucraTopAppBar(
    modifier: Modifier = Modifier,
    @StringRes titleRes: Int,
    onBackClick: () -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // onBackClick is the only action; the bar does not navigate by itself.
        IconButton(onClick = onBackClick) {
            // The auto-mirrored arrow points the other way in right-to-left layouts.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = onBackgroundColor(),
            )
        }
        // The title sits 4dp after the back button and shares its vertical centre.
        Text(
            text = stringResource(titleRes),
            modifier = Modifier.padding(start = 4.dp),
            style = h4Font(),
            color = onBackgroundColor(),
        )
    }
}
