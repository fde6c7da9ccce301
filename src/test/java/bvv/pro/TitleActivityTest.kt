/*
 * Checks the files the title seeds at start and the screen that each of its buttons opens. next
 * takes the started intent off the queue on each pass, so each button is checked against its own
 * screen.
 */
package bvv.pro

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TitleActivityTest {

    @Test
    fun startSeedsFilesAndEachButtonOpensItsScreen() {
        val title = title()
        val dir = title.filesDir
        // The seeded stat and maxima files have as many lines as the reset in ScreensTest writes
        // back.
        assertEquals("0", File(dir, "level.dat").readText())
        assertEquals(16, File(dir, "stat.dat").readLines().size)
        assertEquals(20, File(dir, "scoremax.dat").readLines().size)
        assertEquals("1", File(dir, "sound.dat").readText())

        val screens = mapOf(
            R.id.buttonLevels to LevelsActivity::class.java,
            R.id.buttonHighScores to HighScoresActivity::class.java,
            R.id.buttonLast to LastActivity::class.java,
            R.id.buttonStats to StatsActivity::class.java,
            R.id.buttonSettings to SettingsActivity::class.java)
        for ((id, screen) in screens) {
            click(title, id)
            assertEquals(screen, next(title).javaClass)
        }

        title.onBackPressed()
        // Back on the title starts the home screen.
        assertEquals(Intent.CATEGORY_HOME, shadowOf(title).nextStartedActivity.categories.single())
    }
}
