/*
 * Draws the home screen's top header: the user's avatar, a greeting, the balance, a notification
 * count, a referral amount, a QR icon and a swipe-down icon on a dark blue band. Everything shown
 * comes from the parameters, so the bar holds no state of its own beyond two remembered
 * interaction sources. Taps anywhere on the bar call navigateToUserInfo through the outer Box. The
 * notification segment has its own clickable that calls navigateToNotifications, and the referral
 * segment's own clickable also calls navigateToUserInfo.
 */
package com.vellazo.home_landing.screens.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.vellazo.LucraUser
import com.vellazo.core.designsystem.component.Border
import com.vellazo.core.designsystem.component.border
import com.vellazo.core.designsystem.component.contests.LucraUserAvatar
import com.vellazo.core.designsystem.component.fakes.fakeLucraUserWithPrivateInfo
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.LucraFont
import com.vellazo.core.designsystem.theme.dark_Blue
import com.vellazo.core.designsystem.theme.h2Font
import com.vellazo.core.designsystem.theme.light_Purple
import kotlin.math.roundToInt

/**
 * Takes display values already formatted by the caller (userBalance is shown verbatim) plus two
 * navigation callbacks; userFirstName and currentUser may be null and are handled by the
 * greeting's fallback.
 */
@Composable
fun NavBar(
    navigateToUserInfo: () -> Unit,
    userFirstName: String?,
    currentUser: LucraUser?,
    userBalance: String,
    referralAmount: Double,
    notificationCount: Int?,
    navigateToNotifications: () -> Unit,
    ) {
    // The full-width clickable makes the whole bar, avatar included, a tap target for the
    // user-info screen.
    Box(
        modifier = Modifier
        .fillMaxWidth()
        .clickable(
            onClick = navigateToUserInfo
        )
    ) {
        // The background comes before the padding in the modifier chain, so the dark blue also
        // fills the 16dp padded margin instead of only the content area.
        Row(
            modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.TopCenter)
            .background(
                color = dark_Blue
            )
            .padding(
                all = 16.dp
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // currentUser is passed through unchanged, so the avatar receives null whenever the
            // caller has no user.
            LucraUserAvatar(
                modifier = Modifier
                .size(60.dp),
                user = currentUser
            )
// column
            Column(
                modifier = Modifier
                .padding(
                    start = 16.dp
                )
                .weight(1f)
            ) {
                // The first name wins over the username, so userFirstName "name" gives "What's Up
                // name", a null first name falls back to currentUser's username, and with
                // neither the name is left blank.
                Text(
                    text = "What's Up ${userFirstName ?: currentUser?.username.orEmpty()}",
                    modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        bottom = 8.dp
                    ),
                    style = h2Font()
                )
// row
                Row(
                    modifier = Modifier
                    .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
// user balance
                    Text(
                        text = userBalance,
                        modifier = Modifier
                        .padding(
                            end = 12.dp
                        ),
                        style = LucraFont.h11.textStyle
                    )
// alert icon
                    val notification = remember { MutableInteractionSource() }
                    // The border and padding come before the clickable, so the tap target is the
                    // icon-and-count content inside the 12dp side padding. The unbounded ripple
                    // can spread past that area, and the remembered interaction source keeps its
                    // state across recompositions.
                    Row(
                        modifier = Modifier
                        .border(
                            start = Border(1.dp, light_Purple),
                            end = Border(1.dp, light_Purple)
                        )
                        .padding(
                            start = 12.dp,
                            end = 12.dp
                        )
                        .clickable(
                            interactionSource = notification,
                            indication = ripple(
                                bounded = false
                            ),
                            onClick = navigateToNotifications
                        ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The 4dp end padding is applied inside the 18dp size, which leaves the
                        // alert glyph 14dp wide with a gap before the count.
                        Icon(
                            painter = painterResource(LucraIcons.alert),
                            contentDescription = null,
                            modifier = Modifier
                            .size(18.dp)
                            .padding(
                                end = 4.dp
                            )
                        )
                        // The count is rendered with toString, so 1 shows as "1" and null as "0".
                        Text(
                            text = (notificationCount ?: 0).toString(),
                            style = LucraFont.h11.textStyle
                        )
                    }
// bag referral amount
                    val referral = remember { MutableInteractionSource() }
                    // Shares the notification segment's border, padding and ripple setup, but its
                    // tap calls navigateToUserInfo, the same destination as the outer Box.
                    Row(
                        modifier = Modifier
                        .border(
                            start = Border(1.dp, light_Purple),
                            end = Border(1.dp, light_Purple)
                        )
                        .padding(
                            start = 12.dp,
                            end = 12.dp
                        )
                        .clickable(
                            interactionSource = referral,
                            indication = ripple(
                                bounded = false
                            ),
                            onClick = navigateToUserInfo
                        ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Drawn as an Image rather than an Icon, so the money bag keeps its own
                        // colours instead of being tinted. Its 18dp size and 4dp padding match the
                        // alert icon.
                        Image(
                            painter = painterResource(LucraIcons.moneyBag),
                            contentDescription = null,
                            modifier = Modifier
                            .size(18.dp)
                            .padding(
                                end = 4.dp
                            )
                        )
                        // The first "$" is a literal dollar sign and the amount is rounded to a
                        // whole number, so 10.11 displays as "$10" and 10.5 as "$11".
                        Text(
                            text = "$${referralAmount.roundToInt()}",
                            modifier = Modifier
                            .padding(),
                            style = LucraFont.h11.textStyle
                        )
                    }
// qr code
                    Icon(
                        painter = painterResource(LucraIcons.QRCode),
                        contentDescription = "qr code",
                        modifier = Modifier
                        .padding(
                            start = 12.dp
                        ),
                    )
                    // The weighted spacer takes up the leftover width, which pushes the swipe-down
                    // icon to the far end of the row.
                    Spacer(modifier = Modifier.weight(1f))
// swipe down
                    Icon(
                        painter = painterResource(LucraIcons.swipeDown),
                        contentDescription = "swipe down",
                        modifier = Modifier
                        .padding(
                            end = 12.dp
                        )
                    )
                }
            }
        }
    }
}

/**
 * Preview only, fed with fixed values and the fake user.
 */
@Preview
@Composable
private fun NavBarPreview() {
    // With these arguments the bar reads "What's Up name", "$122", a count of "1" and "$10".
    NavBar(
        navigateToUserInfo = {},
        userFirstName = "name",
        currentUser = fakeLucraUserWithPrivateInfo,
        userBalance = "$122",
        referralAmount = 10.11,
        notificationCount = 1,
        navigateToNotifications = {},
    )
}
