/*
 * Shows a legal-links screen. LegalRoute passes the back callback to LegalScreen, which draws a
 * themed top bar over a list of entries, each opening a web page in an outside handler when
 * tapped.
 */
package com.vellazo.home_landing.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import com.vellazo.core.designsystem.component.LucraTopAppBar
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.feature.home_landing.R

@Composable
internal fun LegalRoute(onBackClick: () -> Unit) {
    LegalScreen(
        onBackClick = onBackClick,
    )
}

@Composable
internal fun LegalScreen(onBackClick: () -> Unit) {
    LucraTheme {
        // The handler is read here in composable scope because the onClick lambdas below are not
        // composable and cannot read CompositionLocals themselves; they capture this value
        // instead.
        val uriHandler = LocalUriHandler.current

        Column(modifier = Modifier.fillMaxWidth()) {
            LucraTopAppBar(modifier = Modifier, titleRes = R.string.legal_title, onBackClick = onBackClick)

            Column(modifier = Modifier.fillMaxWidth()) {
                SettingSectionTitle(text = "Legal Links")

            // Each item's click opens its own fixed page; the items stack under the section title
            // in the inner column.
            SettingListItem(
                text = "Terms of Service",
                onClick = { uriHandler.openUri("https://company.example/pages/terms-of-service.html") },
            )
            SettingListItem(
                text = "Privacy Policy",
                onClick = { uriHandler.openUri("https://company.example/pages/privacy-policy.html") },
            )
            SettingListItem(
                text = "Responsible Gaming",
                onClick = { uriHandler.openUri("https://company.example/pages/responsible-gaming.html") },
            )
        }
    }
}
}
