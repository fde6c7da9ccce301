/*
 * Checks that LastActivity shows a saved round and passes its score on to the high scores. The
 * files are written by hand first, the same ones a round writes before opening LastActivity.
 */
package bvv.pro

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LastActivityTest {

    @Test
    fun showsTheSavedRoundAndHandsTheScoreOn() {
        val title = title()
        val dir = title.filesDir
        // What a round saves before it opens LastActivity.
        File(dir, "score.dat").writeText("-2")
        File(dir, "examples.dat").writeText("1\n0\n1\n")
        File(dir, "last.dat").writeText("<font color=green>2 + 3 = 5</font><br><font color=red>4 x 2 = 9</font><br>")

        // The passed score of 2 differs from the saved -2, so the assertions show which of the two
        // is displayed.
        val last = Robolectric.buildActivity(LastActivity::class.java,
            Intent(title, LastActivity::class.java).putExtra("score", 2)).setup().get()
        assertEquals("Score: 2", text(last, R.id.textViewLastScore))
        assertEquals("Right: 1\nNo answer: 0\nWrong: 1", text(last, R.id.textViewExamples))
        // fromHtml drops the font tags and turns each "<br>" into a line break, and trim removes
        // the break after the last entry.
        assertEquals("2 + 3 = 5\n4 x 2 = 9", text(last, R.id.textViewLast).trim())

        click(last, R.id.buttonHighScores)
        val highScores = shadowOf(last).nextStartedActivity
        assertEquals(HighScoresActivity::class.java.name, highScores.component!!.className)
        // The passed score is handed on, not the one in score.dat.
        assertEquals(2, highScores.getIntExtra("score", 0))

        // From the title no score is passed: the saved one is shown.
        click(title, R.id.buttonLast)
        // Without the extra the saved -2 is read from score.dat.
        assertEquals("Score: -2", text(next(title), R.id.textViewLastScore))
    }
}
