/*
 * Launches MainActivity under Robolectric, waits up to ten seconds for the home feed's heading,
 * prints every text in the semantics tree, and saves a picture of the screen. Native graphics mode
 * makes drawing produce real pixels, so the decor view rendered into a bitmap gives a usable PNG.
 * The texts come from a depth-first walk of the unmerged tree.
 */
package com.vellazo.home_landing

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app (README: `mvn -B test -Dtest=StartApp`): launches MainActivity, waits for the
 * home feed, prints the texts on screen and writes target/screen.png. Left out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Polls until the home feed heading is on screen, failing after ten seconds.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("COMING UP").fetchSemanticsNodes().isNotEmpty() }
        rule.waitForIdle()
        println("Texts on screen:")
        // The unmerged tree reports each text node separately instead of merging them into their
        // parents.
        texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }
        val view = rule.activity.window.decorView
        // The bitmap matches the decor view's laid-out size, with 8 bits for each of alpha, red,
        // green and blue.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect; the path is relative to the
        // working directory.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png")
    }

    /**
     * A node's own texts come before its children's, recursively, so the list runs in tree order;
     * nodes without text add nothing.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::texts)
}
