/*
 * Checks starts of MainActivity whose outcome depends on state set before launch: a settings deep
 * link and a closed real-money gate. Each test arranges that state first, then launches the
 * activity itself through ActivityScenario and waits for texts on screen.
 */
package com.vellazo.home_landing

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import com.vellazo.data.repository.feature_flag.impl.Gate
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Starts that depend on what is set before MainActivity launches: deep links and feature gates. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LaunchTest {
    /**
     * An empty compose rule launches nothing, so the gate and intent are in place before
     * MainActivity starts.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun settingsDeepLinkOpensSettings() {
        // A VIEW intent aimed explicitly at MainActivity, with a settings path.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.placeholder.example/navigate/Settings"))
            .setClass(app, MainActivity::class.java)
        ActivityScenario.launch<MainActivity>(link).use {
            // The settings screen is recognised by its rows rather than a title.
            rule.waitForText("Transaction History")
            rule.onNodeWithText("LOG OUT").assertExists()
        }
    }

    @Test
    fun closedRealMoneyGateShowsProfileInsteadOfFunds() {
        // The gate is closed on the server before launch, so the first screen is built with it
        // closed.
        server.setGate(Gate.REAL_MONEY_ACTIONS_ENABLED.name, false)
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForText("COMING UP")
            rule.waitForText("Profile")
            // The seeded balance must not show while real-money actions are gated off.
            rule.onNodeWithText("$75.00").assertDoesNotExist()
        }
    }
}
