/*
 * Full-screen Compose overlays shown when a HowNaughtyIsUser value is Suspended or Blocked, with
 * one app layout and one SDK layout. Each overlay keeps a remembered boolean that swaps the whole
 * screen for ContactUsRoute, whose onBackClick flips it back. The app layout chooses its title,
 * subtitle and icon through three small when-based helpers that return empty text or null for any
 * other case. The SDK layout instead branches inline and adds a close icon and back handling that
 * both call the caller's onClose.
 */
package com.vellazo.home_landing.screens

import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.vellazo.HowNaughtyIsUser
import com.vellazo.HowNaughtyIsUser.Blocked
import com.vellazo.HowNaughtyIsUser.Suspended
import com.vellazo.common.style_guide.LucraStyleGuide
import com.vellazo.core.designsystem.component.button.LucraTextButton
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.Light_Blue
import com.vellazo.core.designsystem.theme.white
import com.vellazo.core.designsystem.theme.provideStyleGuide
import com.vellazo.core.designsystem.theme.LocalSafePadding
import com.vellazo.core.designsystem.theme.toPaddingValues
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.h2Font
import com.vellazo.core.designsystem.theme.h5Font
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.home_landing.screens.contact_us.ContactUsRoute

/**
 * Only Suspended users can open the contact screen here, since the button is not rendered for
 * Blocked; any other HowNaughtyIsUser value gets empty texts, no icon and a visible button.
 */
@Composable
fun NaughtyUserOverlay(
    howNaughtyIsUser: HowNaughtyIsUser
) {
    // The flag is remembered per composition, so it starts false again whenever the overlay leaves
    // and re-enters composition.
    val isContactUsVisible = remember { mutableStateOf(false) }
    LucraTheme {
        if (isContactUsVisible.value) {
            // Replaces the overlay entirely rather than stacking on it, so closing the contact
            // screen is the only way back to the overlay content.
            ContactUsRoute(
                onBackClick = { isContactUsVisible.value = false },
                { },
            )
        } else {
            // Outer 16dp padding plus the title's extra 16dp horizontal padding gives the title
            // 32dp from each screen edge.
            Column(
                modifier = Modifier.fillMaxSize().padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(
                    modifier = Modifier.height(24.dp)
                )
                Image(
                    painter = painterResource(id = LucraIcons.titleLogo),
                    contentDescription = "acme logo",
                    modifier = Modifier.width(200.dp)
                )
                Spacer(
                    modifier = Modifier.height(32.dp)
                )
                Text(
                    text = title(howNaughtyIsUser),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = white,
                    textAlign = TextAlign.Center,
                    style = h2Font(),
                )
                Spacer(
                    modifier = Modifier.height(24.dp)
                )
                Text(
                    text = subtitle(howNaughtyIsUser),
                    modifier = Modifier,
                    color = Light_Blue,
                    textAlign = TextAlign.Center,
                    style = h5Font(),
                )

                // The icon spacer sits inside the let, so with a null icon the 35dp gap is dropped
                // as well as the image.
                icon(howNaughtyIsUser)?.let {
                    Spacer(
                        modifier = Modifier.height(35.dp)
                    )
                    Image(
                        painter = painterResource(id = it),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(Color.Yellow),
                        modifier = Modifier.size(175.dp)
                    )
                }
                // A weighted spacer takes all leftover height, pushing the support button to the
                // bottom of the column.
                Spacer(
                    modifier = Modifier.weight(1F)
                )
                // The trailing 16dp spacer is inside this branch, so for Blocked the content
                // simply ends above the weighted space with no bottom gap.
                if (howNaughtyIsUser !is Blocked) {
                    LucraTextButton(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { isContactUsVisible.value = true },
                        text = "CONTACT SUPPORT",
                    )
                    Spacer(
                        modifier = Modifier.height(16.dp)
                    )
                }
            }
        }
    }
}

/**
 * The lucraStyleGuide parameter is not read in the body; colours come from backgroundColor and
 * onBackgroundColor inside LucraTheme.
 */
@Composable
fun NaughtyUserOverlaySDK(
    howNaughtyIsUser: HowNaughtyIsUser,
    lucraStyleGuide: LucraStyleGuide? = provideStyleGuide(),
    onClose: () -> Unit

) {
    // Read outside LucraTheme from the caller's composition locals, then applied as inner padding
    // on the root column.
    val safePadding = LocalSafePadding.current
    val isContactUsVisible = remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current
    LucraTheme {
        if (isContactUsVisible.value) {
            ContactUsRoute(
                onBackClick = { isContactUsVisible.value = false },
                { },
            )
        } else {
            // Background comes before the paddings, so the colour fills the whole screen while
            // content is inset by 24dp plus the safe insets; for example, a 20dp top inset places
            // the close icon's spacer 44dp from the top.
            Column(
                modifier = Modifier
                    .background(backgroundColor())
                    .fillMaxSize()
                    .padding(24.dp)
                    .padding(safePadding.toPaddingValues()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Registered only while the overlay content is shown; while ContactUsRoute is
                // visible this handler leaves composition, so back presses go to whatever that
                // route or the host handles.
                BackHandler {
                    onClose()
                }
                Spacer(modifier = Modifier.height(8.dp))
                // The clickable area is just the 18dp icon, with no extra touch padding added
                // here.
                Image(
                    painter = painterResource(LucraIcons.closeIcon),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(onBackgroundColor(Color.White)),
                    modifier = Modifier
                        .size(18.dp)
                        .clickable(onClick = {
                            onClose()
                        })
                )
                Spacer(modifier = Modifier.height(32.dp))
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Values other than Suspended and Blocked render nothing in the centred
                    // column, leaving only the close icon.
                    when (howNaughtyIsUser) {
                        is Suspended -> {
                            OverlayTitle("Your account is suspended.")
                            // The 35dp bottom padding here and on the Blocked text keeps both
                            // branches' gap to the image equal.
                            SuspendedAccountText(
                                modifier = Modifier.padding(bottom = 35.dp),
                                onLucraSupportClicked = {
                                    isContactUsVisible.value = true
                                },
                            )
                            OverlayImage(LucraIcons.appWarningWarning)
                        }

                        is Blocked -> {
                            OverlayTitle("Your account is blocked.")
                            Text(
                                text = "Your account has been blocked for violating our terms and conditions. ",
                                modifier = Modifier.padding(bottom = 35.dp),
                                color = onBackgroundColor(white),
                                textAlign = TextAlign.Center,
                                style = h5Font(),
                            )
                            OverlayImage(LucraIcons.appWarningBlocked)
                        }

                        else -> {}
                    }
                }
            }
        }
    }
}

/**
 * Shared title style for the SDK overlay, with a fixed 24dp gap below it before the body text.
 */
@Composable
private fun OverlayTitle(titleText: String) {
    Text(
        text = titleText,
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(bottom = 24.dp),
        color = onBackgroundColor(white),
        textAlign = TextAlign.Center,
        style = h2Font(),
    )
}

// Any click on the text opens the contact screen; the URL annotation is not read.
@Composable
private fun SuspendedAccountText(
    modifier: Modifier = Modifier,
    onLucraSupportClicked: () -> Unit
) {
    // Body style takes h5Font and overrides only colour and alignment, so ClickableText centres
    // the paragraph.
    val bodyStyle = h5Font().copy(
        color = onBackgroundColor(Color.White),
        textAlign = TextAlign.Center
    )
    // Copies the visual fields of the body style into a span so both runs of text match; the link
    // run differs only by underline.
    val spanStyle = SpanStyle(
        color = bodyStyle.color,
        fontSize = bodyStyle.fontSize,
        fontWeight = bodyStyle.fontWeight,
        fontFamily = bodyStyle.fontFamily
    )
    val annotatedString = buildAnnotatedString {
        withStyle(style = spanStyle) {
            append("Your account has been suspended for suspicious activity. If you think this has been done in error, please reach out to ")
        }
        // The annotation spans just the underlined run because pop closes it right after that
        // append.
        pushStringAnnotation(tag = "URL", annotation = "https://support.example/pages/contact-us.html")
        withStyle(style = spanStyle.copy(textDecoration = TextDecoration.Underline)) {
            append("Acme support.")
        }
        pop()
    }

    // ClickableText's onClick receives a character offset, which this lambda ignores.
    ClickableText(
        text = annotatedString,
        style = bodyStyle,
        modifier = modifier,
        onClick = {
            onLucraSupportClicked()
        },
    )
}

/**
 * Fixed 115dp decorative image, no content description, used under the SDK overlay text.
 */
@Composable
private fun OverlayImage(
    @DrawableRes image: Int
) {
    Image(
        painter = painterResource(id = image),
        modifier = Modifier.size(115.dp),
        contentDescription = null,
    )
}

/**
 * Subtitle for the app overlay; the Suspended text points at the support button, which is shown
 * for that case.
 */
private fun subtitle(howNaughtyIsUser: HowNaughtyIsUser) = when (howNaughtyIsUser) {
    is Suspended -> "If you would like to reach out to learn more, please contact support below."
    is Blocked -> "Your account has been blocked for violating our terms and conditions."
    else -> ""
}

/**
 * Titles differ from the SDK overlay's wording for the same states, so text changes must be made
 * in both places.
 */
private fun title(howNaughtyIsUser: HowNaughtyIsUser) = when (howNaughtyIsUser) {
    is Suspended -> "Your account has been temporarily suspended."
    is Blocked -> "Your account is blocked."
    else -> ""
}

/**
 * Returns a drawable resource id or null; the caller treats null as no icon and no spacer.
 */
private fun icon(howNaughtyIsUser: HowNaughtyIsUser) = when (howNaughtyIsUser) {
    is Suspended -> LucraIcons.warningThin
    is Blocked -> LucraIcons.errorThin
    else -> null
}

/**
 * Previews the SDK layout in the Suspended state with a no-op close, so it shows the close icon,
 * linked support text and warning image.
 */
@Preview
@Composable
fun PreviewNaughtyUserOverlay() {
    NaughtyUserOverlaySDK(
        HowNaughtyIsUser.Suspended,
        onClose = {}
    )
}
