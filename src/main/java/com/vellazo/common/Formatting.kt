/*
 * Date, number and context helpers shared by the screens.
 */
package com.vellazo.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

fun Date.dateToString(format: String): String = SimpleDateFormat(format, Locale.US).format(this)

/** "October 2, 2025" */
fun toMonthDayYear(date: Date): String = date.dateToString("MMMM d, yyyy")

/** "Sat 4 Oct" */
fun Date.toNamedDayDateMonth(): String = dateToString("EEE d MMM")

/** "7:30 PM" */
fun Date.toTimeString(): String = dateToString("h:mm a")

/** Two decimals with a dot, so 12.5 gives "12.50". */
fun roundTwoDecimalString(value: Double): String = String.format(Locale.US, "%.2f", value)

/**
 * "Just now" under a minute, then minutes, hours and days ago; a week or more shows the date.
 */
fun Date.getTimeAgo(now: Date = Date()): String {
    val elapsed = (now.time - time).coerceAtLeast(0)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed)
    val hours = TimeUnit.MILLISECONDS.toHours(elapsed)
    val days = TimeUnit.MILLISECONDS.toDays(elapsed)
    return when {
        minutes < 1 -> "Just now"
        hours < 1 -> "${minutes}m ago"
        days < 1 -> "${hours}h ago"
        days < 7 -> "${days}d ago"
        else -> toMonthDayYear(this)
    }
}

/** Walks the context wrappers up to the hosting activity, if there is one. */
tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
