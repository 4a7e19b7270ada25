/*
 * Checks the shared number and date formatters under a German default locale, where a formatter
 * that followed the default would print decimal commas or German month names. The one test changes
 * the process-wide locale inside try and puts the old one back in finally, so later tests are not
 * affected.
 */
package com.vellazo.data

import com.vellazo.common.getTimeAgo
import com.vellazo.common.roundTwoDecimalString
import com.vellazo.common.toMonthDayYear
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The formatting helpers behind the amounts and dates the screens show. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    @Test
    fun numbersAndDatesAreFormattedTheUsWayWhateverTheDefaultLocale() {
        val default = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            // 3.14159 rounds to 3.14, 2.0 / 3 to 0.67, and 1234.0 keeps two zeros with no grouping
            // separator.
            assertEquals(listOf("12.50", "3.14", "0.67", "1234.00"),
                listOf(12.5, 3.14159, 2.0 / 3, 1234.0).map { roundTwoDecimalString(it) })
            val now = Date(1_760_000_000_000L)
            fun ago(millis: Long) = Date(now.time - millis).getTimeAgo(now)
            // Dates a minute ahead or 59 seconds back both read Just now; 5 minutes plus 1 ms
            // reads 5m ago, so leftovers are dropped.
            assertEquals(listOf("Just now", "Just now", "5m ago", "3h ago", "2d ago"),
                listOf(-60_000L, 59_000L, 5 * MINUTE + 1, 3 * HOUR, 2 * DAY + HOUR).map { ago(it) })
            // Calendar months count from zero, so 9 is October.
            val october2 = GregorianCalendar(2025, 9, 2, 12, 0).time
            assertEquals("October 2, 2025", toMonthDayYear(october2))
            // Seven days back, the relative form gives way to the full date.
            assertEquals("October 2, 2025", october2.getTimeAgo(Date(october2.time + 7 * DAY)))
        } finally {
            Locale.setDefault(default)
        }
    }

    private companion object {
        const val MINUTE = 60_000L
        const val HOUR = 60 * MINUTE
        const val DAY = 24 * HOUR
    }
}
