/*
 * Draws the header row of the SDK home screen: an optional back button and a centred profile pill
 * that shows the user's balance or a "Profile" label. SDKHeaderRow only lays things out and
 * decides on the back button. It passes all user, money, contest and notification state unchanged
 * to ProfileMoneyPill, which renders it. Neither function holds state of its own; everything comes
 * from parameters and composition locals, so the row redraws whenever the caller's values change.
 */
package com.vellazo.home_landing.screens.home.sdk_screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.vellazo.LucraUser
import com.vellazo.common.roundTwoDecimalString
import com.vellazo.common.style_guide.LucraStyleGuide
import com.vellazo.core.designsystem.component.contests.LucraUserAvatar
import com.vellazo.core.designsystem.component.custom_modifiers.glowEffect
import com.vellazo.core.designsystem.ext.localIsDialog
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.LucraFont
import com.vellazo.core.designsystem.theme.electric_Green
import com.vellazo.core.designsystem.theme.onPrimaryColor
import com.vellazo.core.designsystem.theme.onSecondaryColor
import com.vellazo.core.designsystem.theme.onSurfaceColor
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.core.designsystem.theme.secondaryColor
import com.vellazo.core.designsystem.theme.surfaceColor
import com.vellazo.home_landing.R

@Composable
internal fun SDKHeaderRow(
    currentUser: LucraUser?,
    onBackClicked: () -> Unit,
    notificationCount: Int,
    hasActiveContests: Boolean = false,
    lucraStyleGuide: LucraStyleGuide? = null,
    navigateToUserInfo: () -> Unit,
    showMoney: Boolean,
) {
    // A Box lets the back button and the pill be placed separately, so the pill stays centred
    // whether or not the back button is shown.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 8.dp,
                    vertical = 16.dp,
                ),
    ) {
        // The back button appears only when the screen is hosted in a dialog; otherwise
        // onBackClicked cannot be triggered from this row.
        if (localIsDialog.current) {
            IconButton(
                onClick = onBackClicked,
                modifier =
                Modifier
                    .align(Alignment.CenterStart),
                content = {
                    Icon(
                        painter =
                        painterResource(
                            id =
                            LucraIcons.leftArrow,
                        ),
                        contentDescription =
                        stringResource(
                            id =
                            R.string.back,
                        ),
                        tint = onSurfaceColor(),
                    )
                },
            )
        }
        ProfileMoneyPill(
            modifier = Modifier.align(Alignment.Center),
            lucraStyleGuide = lucraStyleGuide,
            hasActiveContests = hasActiveContests,
            navigateToUserInfo = navigateToUserInfo,
            currentUser = currentUser,
            notificationCount = notificationCount,
            showMoney = showMoney,
        )
    }
}

/**
 * Tapping anywhere on the pill calls navigateToUserInfo. The glow and the notification badge
 * depend only on hasActiveContests and notificationCount.
 */
@Composable
fun ProfileMoneyPill(
    modifier: Modifier = Modifier,
    lucraStyleGuide: LucraStyleGuide?,
    hasActiveContests: Boolean,
    navigateToUserInfo: () -> Unit,
    currentUser: LucraUser?,
    notificationCount: Int,
    showMoney: Boolean,
) {
    // When showMoney is true, the label is a literal dollar sign followed by roundTwoDecimalString
    // of combinedFunds. A null user or null privateInfo falls back to 0.0 rather than hiding the
    // amount.
    val profilePillText =
        if (showMoney) {
            val funds = currentUser?.privateInfo?.combinedFunds ?: 0.0
            "$${roundTwoDecimalString(funds)}"
        } else {
            "Profile"
        }
    // Setting the same min and max fixes the pill at 180dp wide, so the label length never changes
    // its size. The badge aligns to the top-end corner of this Box.
    Box(
        modifier = modifier.widthIn(min = 180.dp, max = 180.dp),
    ) {
        // Modifier order matters here. The outer padding insets the glow and background, and
        // clickable comes after the background so the tap area matches the drawn pill. The final
        // padding(2.dp) then insets the avatar, text and arrow inside it.
        Row(
            modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 2.dp, vertical = 4.dp)
                .glowEffect(
                    color = secondaryColor(),
                    startColor = primaryColor(),
                    isGlowing = hasActiveContests,
                )
                .background(
                    color = surfaceColor(),
                    shape = RoundedCornerShape(50),
                )
                .clickable { navigateToUserInfo.invoke() }
                .padding(2.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val avatar = currentUser?.avatarUrl
            // Without an avatar URL, a tinted bolt icon of the same 38dp size is shown, so the
            // text and arrow keep their positions either way.
            if (avatar == null) {
                Icon(
                    painter = painterResource(LucraIcons.poweredByLucraBolt),
                    contentDescription = "Lucra Icon",
                    modifier = Modifier.size(38.dp),
                    tint = primaryColor(),
                )
            } else {
                LucraUserAvatar(
                    modifier = Modifier.size(38.dp),
                    user = currentUser,
                )
            }

            // The text style comes from the optional style guide, which may be null when the
            // caller passes none.
            Text(
                text = profilePillText,
                style =
                LucraFont.h12.textStyle(
                    style = lucraStyleGuide,
                ),
                color = onSurfaceColor(),
            )

            // With SpaceBetween, this arrow sits at the far end of the row. Its empty content
            // description leaves it without a spoken label.
            Icon(
                painter = painterResource(LucraIcons.rightArrow),
                contentDescription = "",
                modifier =
                Modifier
                    .align(Alignment.CenterVertically)
                    .padding(end = 8.dp)
                    .size(14.dp),
                tint = onSecondaryColor(),
            )
        }
        // The badge is shown only for a positive count. It draws an alert icon rather than the
        // number, so a count of 1 and a count of 40 look the same.
        if (notificationCount > 0) {
            // The offset moves the 20dp badge 2dp left and 2dp down from the Box's top-end corner,
            // so it sits over the pill's rounded edge.
            Column(
                modifier =
                Modifier
                    .size(20.dp)
                    .offset(x = (-2).dp, y = 2.dp)
                    .background(
                        color = primaryColor(electric_Green),
                        shape = RoundedCornerShape(50),
                    )
                    .align(Alignment.TopEnd),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(
                    painter = painterResource(LucraIcons.alert),
                    contentDescription = "Lucra Icon",
                    modifier = Modifier.size(10.dp),
                    tint = onPrimaryColor(),
                )
            }
        }
    }
}
