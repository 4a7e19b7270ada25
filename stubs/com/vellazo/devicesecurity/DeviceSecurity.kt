/*
 * Stand-in for the host's device-security service. It passes a device whose USB debugging (ADB)
 * is off and fails one where it is on, which is the one check it makes.
 */
package com.vellazo.devicesecurity

import android.app.Activity
import android.provider.Settings

class DeviceSecurity {
    fun isDeviceSecure(activity: Activity): Boolean =
        Settings.Global.getInt(activity.contentResolver, Settings.Global.ADB_ENABLED, 0) == 0
}
