package com.vellazo.home_landing

import android.Manifest
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.vellazo.stub.InMemoryServer
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** The application of the running test, with its fresh server and dependencies. */
val app: HomeLandingApplication get() = ApplicationProvider.getApplicationContext()
val server: InMemoryServer get() = app.server

/** Runs the main looper's delayed work (debounces) for the given time. */
fun advance(millis: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper until the condition holds (work also hops through other threads). */
fun until(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Lets queued and in-flight work finish when the point is that nothing more happens. */
fun settle() = repeat(15) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForNoText(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

/** The breadcrumbs the start recorded for destinations outside the feature. */
val outsideRequests: List<String>
    get() = app.sdkDependencies.lucraLogger.breadcrumbs.filter { it.startsWith("Navigate outside: ") }
        .map { it.removePrefix("Navigate outside: ") }

/** The nodes showing [texts], in order from the top of the screen. */
fun ComposeTestRule.topDown(vararg texts: String) = texts.distinct()
    .flatMap { t -> onAllNodesWithText(t).fetchSemanticsNodes().map { it.boundsInRoot.top to t } }
    .sortedBy { it.first }.map { it.second }
