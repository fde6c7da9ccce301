/*
 * Robolectric tests that drive the three drill groups through the real screen chain (title,
 * Levels, the level's button) and check scores, saved files and timers. Each round reads the shown
 * task, works out its answer with BigDecimal, types it key by key and submits it. ShadowLooper
 * moves the main looper's clock past the countdown and the round's time, so no test waits in real
 * time. playRound and assertSaved are shared by the three group tests, and assertSaved has to run
 * after the round has ended, because it reads the started intent and the files written at that
 * point.
 */
package bvv.pro

import android.app.Activity
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DrillTest {
    /** Countdown, then one right, one wrong and one empty answer. */
    private fun playRound(drill: Activity) {
        // The countdown is still running, so the digit keys must not take input yet.
        assertFalse(drill.findViewById<Button>(R.id.button7).isClickable)
        assertTrue(text(drill, R.id.textViewTask) in listOf("4", "3", "2", "1"))
        // Two seconds on the main looper are enough to finish the countdown, and the keys then
        // become clickable.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(drill.findViewById<Button>(R.id.button7).isClickable)

        // The exact answer earns +5.
        type(drill, answer(text(drill, R.id.textViewTask)))
        submit(drill)
        assertEquals("+5", text(drill, R.id.textViewShowPoint))
        // Adding one to the right answer makes it wrong for certain, and a wrong answer costs 3.
        type(drill, answer(text(drill, R.id.textViewTask)) + BigDecimal.ONE)
        submit(drill)
        assertEquals("-3", text(drill, R.id.textViewShowPoint))
        // Submitting with nothing typed counts as no answer and costs 4.
        submit(drill)
        assertEquals("-4", text(drill, R.id.textViewShowPoint))
        // The round's score is 5 - 3 - 4 = -2.
        assertEquals("-2", text(drill, R.id.textViewScore))
    }

    /** The round's end opens LastActivity once, with the score, after saving the files. */
    private fun assertSaved(drill: Activity, statFile: String) {
        // nextStartedActivity removes the intent it returns from the queue, so the second call
        // below returns null only if LastActivity was started exactly once.
        val last = shadowOf(drill).nextStartedActivity
        assertEquals(LastActivity::class.java.name, last.component!!.className)
        assertEquals(-2, last.getIntExtra("score", 0))
        assertNull(shadowOf(drill).nextStartedActivity)
        // The first two lines of the group's stat file hold 1 right answer out of 3 answered.
        assertEquals(listOf("1", "3"), file(drill, statFile).take(2))
        // Lines in the order right, no answer, wrong, which is the order LastActivity shows them
        // in.
        assertEquals(listOf("1", "1", "1"), file(drill, "examples.dat"))
        assertEquals(listOf("-2"), file(drill, "score.dat"))
        // Each entry in last.dat ends with "<br>", so splitting gives one piece more than there
        // are entries: 4 pieces mean 3 answers.
        assertEquals(3, File(drill.filesDir, "last.dat").readText().split("<br>").size - 1)
    }

    @Test
    fun levelButtonsWriteTheirCodeAndOpenTheirGroup() {
        // Each pair ties a button of one group to the code written to level.dat and to the drill
        // class it opens, for example buttonD3 writes "13" and opens MainDecActivity.
        for ((button, code, screen) in listOf(Triple(R.id.button10, "10", MainActivity::class.java),
                Triple(R.id.buttonD3, "13", MainDecActivity::class.java),
                Triple(R.id.buttonN5, "20", MainNegActivity::class.java))) {
            val drill = startLevel(button)
            assertEquals(screen, drill.javaClass)
            assertEquals(listOf(code), file(drill, "level.dat"))
        }
        val title = title()
        click(title, R.id.buttonLevels)
        val levels = next(title)
        // The Levels screen's back button leads to the title.
        click(levels, R.id.buttonTitleBack)
        assertEquals(TitleActivity::class.java, next(levels).javaClass)
    }

    @Test
    fun integerDrillScoresAndSavesWhenTheTimeIsUp() {
        val drill = startLevel(R.id.button1)
        playRound(drill)
        // The countdown's 2 seconds have already passed, and 61 more are enough for the round to
        // run out and save.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        assertSaved(drill, "stat.dat")
    }

    @Test
    fun decimalDrillScoresAndSavesOnBack() {
        val drill = startLevel(R.id.buttonD1)
        playRound(drill)
        // The decimal and negative drills are ended with back rather than by the clock, and they
        // save the same way.
        drill.onBackPressed()
        assertSaved(drill, "statdec.dat")
    }

    @Test
    fun negativeDrillScoresAndSavesOnBack() {
        val drill = startLevel(R.id.buttonN2)
        playRound(drill)
        drill.onBackPressed()
        assertSaved(drill, "statneg.dat")
    }

    @Test
    fun backDuringTheCountdownEndsTheRoundForGood() {
        for (level in listOf(R.id.button1, R.id.buttonD1, R.id.buttonN1)) {
            val drill = startLevel(level)
            drill.onBackPressed()
            // Back during the countdown opens LastActivity at once.
            assertEquals(LastActivity::class.java.name, shadowOf(drill).nextStartedActivity.component!!.className)
            // After 70 more seconds no second start appears, so neither the countdown nor the
            // round fires later.
            ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS)
            assertNull(shadowOf(drill).nextStartedActivity)
        }
    }

    /** A rotation or the system destroys the drill in the 3-2-1: no timer of it runs on. */
    @Test
    fun aDestroyedDrillNeverEndsItsRound() {
        for (level in listOf(R.id.button1, R.id.buttonD1, R.id.buttonN1)) {
            val controller = openLevel(level)
            // One second in, the countdown is still running when the drill is destroyed.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            controller.pause().stop().destroy()
            ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS)
            // The destroyed drill must not start LastActivity, however long the clock runs on.
            assertNull(shadowOf(controller.get()).nextStartedActivity)
        }
    }

    @Test
    fun mixedLevelsGiveRightTasksOfTheirGroupOnly() {
        // These four levels mix all four operations, and 100 tasks per level must cover all of
        // them.
        for (level in listOf(R.id.button5, R.id.button10, R.id.buttonD5, R.id.buttonN5)) {
            val drill = startLevel(level)
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            val ops = mutableSetOf<String>()
            repeat(100) {
                val task = text(drill, R.id.textViewTask)
                val (a, op, b) = parts(task)
                ops += op
                // At level 5 the second operand stays below 10 and the result below 100.
                if (level == R.id.button5) assertTrue(task, BigDecimal(b) < BigDecimal.TEN && answer(task) < BigDecimal(100))
                // Outside the negative group a difference never goes below zero.
                if (op == "-" && level != R.id.buttonN5) assertTrue(task, BigDecimal(a) >= BigDecimal(b))
                if (op == ":") assertTrue(task, BigDecimal(b).signum() != 0)
                // answer uses BigDecimal.divide without a scale, which throws if the quotient does
                // not terminate, so each division task must also have an exact decimal result.
                type(drill, answer(task))
                submit(drill)
                assertEquals(task, "+5", text(drill, R.id.textViewShowPoint))
            }
            assertEquals(setOf("+", "-", "x", ":"), ops)
        }
    }

    /** The negative drill keeps the lone minus: it still counts as no answer. */
    @Test
    fun deletingWhatWasTypedLeavesAnEmptyAnswer() {
        for ((level, typed) in listOf(R.id.button1 to listOf(R.id.button7),
                R.id.buttonD1 to listOf(R.id.button7, R.id.buttonPoint),
                R.id.buttonN1 to listOf(R.id.buttonMinus, R.id.button7))) {
            val drill = startLevel(level)
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            for (id in typed) click(drill, id)
            // In the negative drill a single delete removes the 7 and leaves the minus, yet that
            // answer still scores as empty.
            repeat(if (level == R.id.buttonN1) 1 else typed.size) {
                click(drill, R.id.buttonx)
            }
            submit(drill)
            // -4 is the cost of an empty answer.
            assertEquals("-4", text(drill, R.id.textViewShowPoint))
        }
    }
}
