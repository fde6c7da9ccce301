/*
 * Screen tests for high scores, statistics and settings, each started from the title through the
 * AppFlow helpers. highScoresAfterRound plays a level 3 round that scores +5 for one right answer
 * or -4 for one empty answer, ends it with back and opens the high scores from LastActivity. Index
 * 2 of scoremax.dat and scoresum.dat is the line that level 3 reads and writes. The statistics and
 * settings tests write the stat and score files directly and then check what the screens show or
 * reset.
 */
package bvv.pro

import android.app.Activity
import android.view.View
import android.widget.Switch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /** A round of level 3 with one right answer, or with one empty one; then its high scores. */
    private fun highScoresAfterRound(right: Boolean): ActivityController<Activity> {
        val drill = startLevel(R.id.button3)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        if (right) type(drill, answer(text(drill, R.id.textViewTask)))
        submit(drill)
        drill.onBackPressed()
        // Back has started LastActivity, and next opens it from that intent.
        val last = next(drill)
        click(last, R.id.buttonHighScores)
        return opened(last)
    }

    private fun visible(screen: Activity, id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun highScoresMarkTheRoundKeepTheMaximumAndAddTheSum() {
        val shown = highScoresAfterRound(right = true)
        val first = shown.get()
        // Only the row of the level just played is marked, with its last score, maximum and
        // running sum all at 5.
        assertTrue(visible(first, R.id.imageViewArrowSmall3))
        assertEquals("5", text(first, R.id.textViewHighScoreLast3))
        assertEquals("5", text(first, R.id.textViewMax3))
        assertEquals("5", text(first, R.id.textViewSum3))
        assertFalse(visible(first, R.id.imageViewArrowSmall2))
        // A rotation recreates the screen: the round is not added a second time.
        assertEquals("5", text(shown.recreate().get(), R.id.textViewSum3))
        assertEquals("5", file(first, "scoresum.dat")[2])

        // An empty answer scores -4, so the maximum stays at 5 and the sum becomes 5 + (-4) = 1.
        val second = highScoresAfterRound(right = false).get()
        assertEquals("-4", text(second, R.id.textViewHighScoreLast3))
        assertEquals("5", file(second, "scoremax.dat")[2])
        assertEquals("1", file(second, "scoresum.dat")[2])
        assertEquals("1", text(second, R.id.textViewSum3))

        click(second, R.id.buttonTitleBack)
        // Leaving through the back button hides the mark and the last score.
        assertFalse(visible(second, R.id.imageViewArrowSmall3))
        assertFalse(visible(second, R.id.textViewHighScoreLast3))
        val title = next(second)
        assertEquals(TitleActivity::class.java, title.javaClass)

        // From the title nothing is played: nothing is marked or added.
        click(title, R.id.buttonHighScores)
        val fromTitle = next(title)
        // The title passes no score, so no row is marked and the sum stays at 1.
        assertFalse(visible(fromTitle, R.id.imageViewArrowSmall3))
        assertEquals("1", file(fromTitle, "scoresum.dat")[2])
    }

    @Test
    fun statisticsShowTheShareOfRightAnswers() {
        val title = title()
        // addition: level 1 right 3 of 4, level 6 right 1 of 4; division: 1 of 3 at level 9
        File(title.filesDir, "stat.dat").writeText("3\n4\n0\n0\n0\n0\n0\n0\n1\n4\n0\n0\n0\n0\n1\n3\n")
        File(title.filesDir, "statneg.dat").writeText("2\n2\n")
        click(title, R.id.buttonStats)
        val stats = next(title)
        assertEquals("+ Addition:\n   true answers 50%\n   4 out of 8", text(stats, R.id.textViewAdd))
        assertEquals(": Division:\n   true answers 33%\n   1 out of 3", text(stats, R.id.textViewDiv))
        assertEquals("\u00B1 Negative:\n   true answers 100%\n   2 out of 2", text(stats, R.id.textViewNeg))
        // A group with no answers shows a note instead of a share.
        assertEquals("- Subtraction:\nno answers yet", text(stats, R.id.textViewSubtr))
        assertEquals(". Decimal:\nno answers yet", text(stats, R.id.textViewDec))
    }

    @Test
    fun settingsSwitchTheSoundAndResetOnlyAfterTheConfirm() {
        val title = title()
        click(title, R.id.buttonSettings)
        val settings = next(title)
        // The switch starts on because the title seeded sound.dat with "1".
        assertTrue(settings.findViewById<Switch>(R.id.switchSound).isChecked)
        click(settings, R.id.switchSound)
        assertEquals("0", File(settings.filesDir, "sound.dat").readText())
        click(title, R.id.buttonSettings)
        val reopened = next(title)
        // A reopened settings screen reads the saved "0" and shows the switch off.
        assertFalse(reopened.findViewById<Switch>(R.id.switchSound).isChecked)
        click(reopened, R.id.switchSound)
        assertEquals("1", File(settings.filesDir, "sound.dat").readText())

        // Non-zero data in each file makes the reset visible.
        File(settings.filesDir, "stat.dat").writeText("1\n" + "2\n".repeat(15))
        File(settings.filesDir, "scoremax.dat").writeText("7\n".repeat(20))
        File(settings.filesDir, "last.dat").writeText("<font color=green>1 + 1 = 2</font><br>")
        assertFalse(visible(settings, R.id.buttonSure))
        click(settings, R.id.buttonYes)
        // buttonYes only reveals buttonSure, and nothing is reset yet.
        assertEquals("7", file(settings, "scoremax.dat")[0])
        assertTrue(visible(settings, R.id.buttonSure))
        click(settings, R.id.buttonSure)
        // The confirm rewrites the stat file as 16 zeros and the maxima as 20 zeros, empties
        // last.dat and hides the confirm again.
        assertEquals(List(16) { "0" }, file(settings, "stat.dat"))
        assertEquals(List(20) { "0" }, file(settings, "scoremax.dat"))
        assertEquals("", File(settings.filesDir, "last.dat").readText())
        assertFalse(visible(settings, R.id.buttonSure))

        click(settings, R.id.buttonTitleBack)
        assertEquals(TitleActivity::class.java, next(settings).javaClass)
    }
}
