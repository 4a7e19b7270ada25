/*
 * The design system's icons, by drawable resource id.
 */
package com.vellazo.core.designsystem.icon

import androidx.annotation.DrawableRes
import com.vellazo.home_landing.R

object LucraIcons {
    @DrawableRes val filterIcon = R.drawable.filter_icon
    @DrawableRes val carrotDown = R.drawable.carrot_down
    @DrawableRes val alert = R.drawable.alert
    @DrawableRes val moneyBag = R.drawable.money_bag
    @DrawableRes val QRCode = R.drawable.qr_code
    @DrawableRes val swipeDown = R.drawable.swipe_down
    @DrawableRes val closeIcon = R.drawable.close_icon
    @DrawableRes val leftArrow = R.drawable.left_arrow
    @DrawableRes val rightArrow = R.drawable.right_arrow
    @DrawableRes val poweredByLucraBolt = R.drawable.powered_by_lucra_bolt
    @DrawableRes val search = R.drawable.search
    @DrawableRes val titleLogo = R.drawable.title_logo
    @DrawableRes val appWarningWarning = R.drawable.app_warning_warning
    @DrawableRes val appWarningBlocked = R.drawable.app_warning_blocked
    @DrawableRes val warningThin = R.drawable.warning_thin
    /**
     * A new icon needs its drawable added under that R package first, or the reference here will
     * not compile.
     */
    @DrawableRes val errorThin = R.drawable.error_thin
}
