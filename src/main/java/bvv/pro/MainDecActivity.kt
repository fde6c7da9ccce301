/*
 * Runs a timed decimal-arithmetic drill: each task is built from random operands, the player types
 * an answer on a digit keypad, and submitting it scores the answer and at once draws the next
 * task. A two-second colour countdown comes before the first task, and then a 61-second timer
 * runs. When that timer ends, or Back is pressed, statistics, score and a coloured log of tasks
 * are written to filesDir and the result screen opens. Codes 11 to 14 from level.dat pick
 * addition, subtraction, multiplication or division, and 15 picks one of them at random for each
 * task.
 */
package bvv.pro

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import kotlin.math.pow
import kotlin.random.Random

class MainDecActivity : AppCompatActivity() {

    var anim: Animation? = null
    /**
     * Dividend shown for a division task; it is built so that dividing it by the first operand
     * gives the second.
     */
    private var dividend = 0f
    var tv: TextView? = null
    /**
     * Running totals kept in statdec.dat: index 0 counts correct answers and index 1 counts all
     * submissions.
     */
    private val statArrDec = intArrayOf(0, 0)
    /**
     * Counts for this session written to examples.dat: index 0 is correct answers, 1 is
     * submissions with nothing typed, and 2 is typed but wrong answers.
     */
    private val examples = intArrayOf(0, 0, 0)
    private var soundCheck: String = "0"
    /**
     * Level code read from level.dat; "15" means mixed operations.
     */
    private var level: String = "0"
    /**
     * Operation code of the current task. It equals level except in mixed mode, where
     * taskRunAllLevels replaces it for each task, so countTask must check the answer before a new
     * task is drawn.
     */
    private var levelin: String = "0"

    /**
     * HTML log of every submitted task with the player's answer, coloured by outcome, saved to
     * last.dat for the result screen.
     */
    private var textViewLast = ""
    /**
     * Holds the running two-second pre-start countdown so it can be cancelled.
     */
    private var countdown: CountDownTimer? = null
    private val randomMax = RandomLimits()
    private val numberInt1 = FirstNumberState()
    private val numberInt2 = SecondNumberState()
    private val taskStr = TaskState()
    private val tryTaskInt = AnswerState()
    private val countScore = ScoreState()

    /**
     * Back cancels the pre-start countdown through startTask(true). Because that call also
     * restarts timerTest, the explicit cancel after it is what keeps the minute timer from running
     * on.
     */
    override fun onBackPressed() {
        //кнопка назад - сохраняет результаты и открывает экран итогов
        lastToFile()
        scoreToFile()
        statToFile()
        startTask(true)
        timerTest.cancel()
        examplesToFile()
        LastStart()
    }

    // a rotation or the system destroys the screen: its timers must not run on and open the result
    override fun onDestroy() {
        countdown?.cancel()
        timerTest.cancel()
        super.onDestroy()
    }

    /**
     * Saves all four files and opens LastActivity with the current score as the "score" extra;
     * this activity is not finished here.
     */
    fun LastStart() {
        val intent = Intent(this, LastActivity::class.java)
        intent.putExtra("score", countScore.x)
        lastToFile()
        scoreToFile()
        statToFile()
        examplesToFile()
        startActivity(intent)
    }

    /**
     * Minute timer of 61 seconds with one-second ticks, each showing the whole seconds left;
     * startTask starts it, and the end of the pre-start countdown restarts it.
     */
    private val timerTest = object : CountDownTimer(60 * 1000 + 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val seconds = millisUntilFinished / 1000
            findViewById<TextView>(R.id.textViewTime).text = seconds.toString()
        }

        // On time out, the message is shown in red on the task line and the result screen opens,
        // which also saves the files.
        override fun onFinish() {
            findViewById<TextView>(R.id.textViewTask).setTextColor(Color.RED)
            findViewById<TextView>(R.id.textViewTask).text = "Время вышло!!!"
            LastStart()
        }
    }

    /**
     * Passing true cancels the running countdown, but timerTest is still restarted first.
     */
    internal fun startTask(timerStartStop: Boolean) {
        // Starts the minute timer at once. The pre-start countdown's onFinish cancels and restarts
        // it, so the full minute is counted from the first task.
        timerTest.start()
        val timer = object : CountDownTimer(2 * 1000, 500) {
            // Buttons locked during the pre-start countdown: the ten digits, the delete key and
            // the submit key.
            val listButtons = listOf<Button>(
                findViewById(R.id.button0),
                findViewById(R.id.button1),
                findViewById(R.id.button2),
                findViewById(R.id.button3),
                findViewById(R.id.button4),
                findViewById(R.id.button5),
                findViewById(R.id.button6),
                findViewById(R.id.button7),
                findViewById(R.id.button8),
                findViewById(R.id.button9),
                findViewById(R.id.buttonx),
                findViewById(R.id.button_countTask)
            )

            override fun onTick(millisUntilFinished: Long) {
                for (button in listButtons) {
                    button.isClickable = false
                }
                // The tick value is the number of half-seconds left: 3 paints it red, 2 yellow and
                // 1 green, and any other value keeps the previous colour.
                val seconds = millisUntilFinished / 500
                when (seconds.toString()) {
                    "1" -> findViewById<TextView>(R.id.textViewTask).setTextColor(Color.GREEN)
                    "2" -> findViewById<TextView>(R.id.textViewTask).setTextColor(Color.YELLOW)
                    "3" -> findViewById<TextView>(R.id.textViewTask).setTextColor(Color.RED)
                }
                findViewById<TextView>(R.id.textViewTask).text = seconds.toString()
            }

            // When the countdown ends, the text turns white again, time and score are shown, the
            // first task is drawn and the buttons are unlocked.
            override fun onFinish() {
                findViewById<TextView>(R.id.textViewTask).setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.textViewTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textViewScore).visibility = View.VISIBLE
                taskRunAllLevels()
                findViewById<TextView>(R.id.textViewTask).text = taskStr.x
                // Resets the parsed value, so an empty submission is compared as zero.
                tryTaskInt.x = 0.0f
                for (button in listButtons) {
                    button.isClickable = true
                }
                // cancel first: start() alone adds a second tick chain and onFinish would run twice
                timerTest.cancel()
                timerTest.start()
            }
        }
        // The timer object is built on every call but only started when timerStartStop is false;
        // with true, only the countdown from an earlier call is cancelled.
        if (timerStartStop) countdown?.cancel() else countdown = timer.start()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_dec)
        findViewById<TextView>(R.id.textViewTime).visibility = View.GONE
        findViewById<TextView>(R.id.textViewScore).visibility = View.GONE
        // Only the first two characters count, matching the two-digit codes 11 to 15.
        level = File(filesDir, "level.dat").readText().take(2)
        levelin = level
        // statdec.dat must exist with at least two integer lines; a missing file or short content
        // throws here before the screen starts.
        val lines = File(filesDir, "statdec.dat").readLines()
        for (i in 0..1) statArrDec[i] = lines[i].toInt()
        startTask(false)
    }

    fun buttx(view: View) {//нажатие на х очищает последний символ
        soundX()
        // With empty input there is nothing to delete, and only the key sound plays.
        if (tryTaskInt.s.isEmpty()) {
            return
        } else {
            var x = taskStr.x
            // Removing the last character also clears f, so submitting now counts as an empty
            // answer.
            if (tryTaskInt.s.length == 1) {
                tryTaskInt.s = tryTaskInt.s.dropLast(1)
                tryTaskInt.f = false
                x += ""
            } else {
                // Deleting the point clears fdec, so a point can be typed again.
                if (tryTaskInt.s.last().toString() == ".") tryTaskInt.fdec = false
                tryTaskInt.s = tryTaskInt.s.dropLast(1)
                x += tryTaskInt.s
            }
            findViewById<TextView>(R.id.textViewTask).text = x
        }
    }

    fun buttPoint(view: View) {
        var x = taskStr.x
        // Allows at most one point per answer: fdec blocks further points until the point is
        // deleted or the answer is checked.
        if (!tryTaskInt.fdec) {
            // A point typed first becomes "0.", so the text still parses as a number.
            if (tryTaskInt.s == "") {
                tryTaskInt.s = "0."
                tryTaskInt.f = true
                x += tryTaskInt.s
                findViewById<TextView>(R.id.textViewTask).text = x
            } else if (tryTaskInt.s.length < 6) {
                tryTaskInt.s += "."
                tryTaskInt.f = true
                x += tryTaskInt.s
                findViewById<TextView>(R.id.textViewTask).text = x
            }
        }
        // Set even when the text was too long for a point, so no point can be added later.
        tryTaskInt.fdec = true
    }

    @SuppressLint("SetTextI18n")

    internal fun butt0_9(view: View, c: Int) {
        var x = taskStr.x
        // A digit is added only while the text is shorter than five characters; f marks that
        // something was typed.
        if (tryTaskInt.s.length < 5) {
            tryTaskInt.s = tryTaskInt.s + c
            tryTaskInt.f = true
            x += tryTaskInt.s
            findViewById<TextView>(R.id.textViewTask).text = x
        }
    }

    fun buttons(view: View) {
        val list = listOf<Button>(
            findViewById(R.id.button0),
            findViewById(R.id.button1),
            findViewById(R.id.button2),
            findViewById(R.id.button3),
            findViewById(R.id.button4),
            findViewById(R.id.button5),
            findViewById(R.id.button6),
            findViewById(R.id.button7),
            findViewById(R.id.button8),
            findViewById(R.id.button9),
        )
        val id = view.id
        // Maps the pressed view to its digit by matching its id against button0 to button9.
        for (i in 0..9) if (id == list[i].id) butt0_9(view, i)
    }

    @SuppressLint("SetTextI18n")
    fun countTask(view: View) {
        soundCountTask()
        // Counts every submission, including empty ones.
        statArrDec[1]++
        val rightAnswer = when (levelin) {
            "11" -> {
                // Operands are scaled to thousandths and truncated before adding; e.g. 4.5 and
                // 0.25 become 4500 and 250, giving 4750 / 1000 = 4.75.
                numberInt1.x10d *= 1000
                numberInt1.x10d = numberInt1.x10d.toInt().toFloat()
                numberInt2.x10d *= 1000
                numberInt2.x10d = numberInt2.x10d.toInt().toFloat()
                (numberInt1.x10d + numberInt2.x10d) / 1000
            }
            "12" -> {
                numberInt1.x10d *= 1000
                numberInt1.x10d = numberInt1.x10d.toInt().toFloat()
                numberInt2.x10d *= 1000
                numberInt2.x10d = numberInt2.x10d.toInt().toFloat()
                (numberInt1.x10d - numberInt2.x10d) / 1000
            }
            "13" -> {
                // Both factors are scaled to thousandths, so the product is divided by 1,000,000:
                // 0.5 and 3.0 give 500 × 3000 = 1,500,000, i.e. 1.5.
                numberInt1.xdm *= 1000
                numberInt1.xdm = numberInt1.xdm.toInt().toFloat()
                numberInt2.xdm *= 1000
                numberInt2.xdm = numberInt2.xdm.toInt().toFloat()
                (numberInt1.xdm * numberInt2.xdm) / 1_000_000
            }
            "14" -> {
                // The dividend was built as the product of both operands, so the quotient is the
                // second operand itself.
                numberInt2.xdm
            }
            else -> 0f
        }
        // Typed text is parsed only when present; otherwise tryTaskInt.x keeps the zero set when
        // the task was drawn.
        if (tryTaskInt.s != "") {
            tryTaskInt.x = tryTaskInt.s.toFloat()
            tryTaskInt.s = ""
        }
        // A typed answer equal to the expected float scores +5, a typed wrong one scores -3, and
        // nothing typed scores -4. f, not the text, decides whether anything was typed, because
        // the text has been cleared above.
        val outcome = if (rightAnswer == tryTaskInt.x && tryTaskInt.f) {
            countScore.x += 5
            examples[0]++
            findViewById<TextView>(R.id.textViewShowPoint).text = "+5"
            statArrDec[0]++
            findViewById<TextView>(R.id.textViewShowPoint).setTextColor(Color.GREEN)
            anim = AnimationUtils.loadAnimation(this, R.anim.tv_animation_in)
            findViewById<TextView>(R.id.textViewShowPoint).startAnimation(anim)
            anim = AnimationUtils.loadAnimation(this, R.anim.tv_animation_out)
            findViewById<TextView>(R.id.textViewShowPoint).startAnimation(anim)
            "g"
        } else if (tryTaskInt.f) {
            countScore.x -= 3
            examples[2]++
            findViewById<TextView>(R.id.textViewShowPoint).text = "-3"
            findViewById<TextView>(R.id.textViewShowPoint).setTextColor(Color.RED)
            anim = AnimationUtils.loadAnimation(this, R.anim.tv_animation_in)
            findViewById<TextView>(R.id.textViewShowPoint).startAnimation(anim)
            anim = AnimationUtils.loadAnimation(this, R.anim.tv_animation_out)
            findViewById<TextView>(R.id.textViewShowPoint).startAnimation(anim)
            "r"
        } else {
            countScore.x -= 4
            examples[1]++
            findViewById<TextView>(R.id.textViewShowPoint).text = "-4"
            findViewById<TextView>(R.id.textViewShowPoint).setTextColor(Color.RED)
            anim = AnimationUtils.loadAnimation(this, R.anim.tv_animation_in)
            findViewById<TextView>(R.id.textViewShowPoint).startAnimation(anim)
            anim = AnimationUtils.loadAnimation(this, R.anim.tv_animation_out)
            findViewById<TextView>(R.id.textViewShowPoint).startAnimation(anim)
            "empty"
        }
        findViewById<TextView>(R.id.textViewScore).text = countScore.x.toString()
        // The task line is read before the next task replaces it, so the log keeps each task
        // together with the typed answer.
        when (outcome) {
            "g" -> textViewLast += "<font color=" + "green" + ">" + findViewById<TextView>(R.id.textViewTask).text + "</font><br>"
            "r" -> textViewLast += "<font color=" + "red" + ">" + findViewById<TextView>(R.id.textViewTask).text + "</font><br>"
            "empty" -> textViewLast += "<font color=" + "grey" + ">" + findViewById<TextView>(R.id.textViewTask).text + "</font><br>"
        }
        // Draws the next task and resets entry state; levelin changes here in mixed mode, which is
        // why the check comes first.
        taskRunAllLevels()
        findViewById<TextView>(R.id.textViewTask).text = taskStr.x
        tryTaskInt.x = 0.0f
        tryTaskInt.f = false
        tryTaskInt.fdec = false
    }

    fun taskRunAllLevels() {
        // With the default limits, x values are 0 to 9 and x10 values are 0 to 99.
        numberInt1.x = Random.nextInt(randomMax.x).toFloat()
        numberInt2.x = Random.nextInt(randomMax.x).toFloat()
        numberInt1.x10 = Random.nextInt(randomMax.x100).toFloat()
        numberInt2.x10 = Random.nextInt(randomMax.x100).toFloat()

        // Divides by 10, 100 or 1000: e.g. x10 = 45 gives 4.5, 0.45 or 0.045.
        numberInt1.x10d =
            numberInt1.x10 / 10.0.pow(Random.nextInt(randomMax.exp3) + 1).toInt()
        // First multiplication operand: x × 10 divided by 1, 10 or 100, so x = 3 gives 30, 3 or
        // 0.3.
        numberInt1.xdm =
            numberInt1.x * 10 / 10.0.pow(Random.nextInt(randomMax.exp3)).toInt()
        numberInt2.x10d =
            numberInt2.x10 / 10.0.pow(Random.nextInt(randomMax.exp3) + 1).toInt()
        numberInt2.xd =
            numberInt2.x / 10.0.pow(Random.nextInt(randomMax.exp3) + 1).toInt()
        // Second multiplication operand: x divided by 1, 10 or 100, so x = 7 gives 7, 0.7 or 0.07.
        numberInt2.xdm =
            numberInt2.x / 10.0.pow(Random.nextInt(randomMax.exp3)).toInt()

        // Mixed mode picks 11 to 14, as 10 + (0 to 3) + 1.
        if (level == "15") levelin = (10 + Random.nextInt(randomMax.l) + 1).toString()
        when (levelin) {
            "11" -> taskStr.x =
                "${numberInt1.x10d} + ${numberInt2.x10d} = "
            "12" -> {
                // Redraws both operands until the first is not smaller, so the difference is never
                // negative.
                while (numberInt1.x10d < numberInt2.x10d) {
                    numberInt1.x10 = Random.nextInt(randomMax.x100).toFloat()
                    numberInt2.x10 = Random.nextInt(randomMax.x100).toFloat()
                    numberInt1.x10d =
                        numberInt1.x10 / 10.0.pow(Random.nextInt(randomMax.exp3) + 1).toInt()
                    numberInt2.x10d =
                        numberInt2.x10 / 10.0.pow(Random.nextInt(randomMax.exp3) + 1).toInt()
                }
                taskStr.x =
                    "${numberInt1.x10d} - ${numberInt2.x10d} = "
            }
            "13" -> {
                // Redraws while the first operand is at least 1 and the second is above 1; the
                // loop ends once either condition fails.
                while ((numberInt1.xdm >= 1) and (numberInt2.xdm > 1)) {
                    numberInt1.x = Random.nextInt(randomMax.x).toFloat()
                    numberInt2.x = Random.nextInt(randomMax.x).toFloat()
                    numberInt1.xdm =
                        numberInt1.x * 10 / 10.0.pow(Random.nextInt(randomMax.exp3)).toInt()
                    numberInt2.xdm =
                        numberInt2.x / 10.0.pow(Random.nextInt(randomMax.exp3)).toInt()
                }
                taskStr.x =
                    "${numberInt1.xdm} x ${numberInt2.xdm} = "
            }
            "14" -> {
                numberInt1.x = Random.nextInt(randomMax.x).toFloat()
                var divider1 = 10.0.pow(Random.nextInt(randomMax.exp3)).toInt()
                numberInt1.xdm =
                    numberInt1.x * 10 / divider1
                // The divisor must not be zero, so the first operand is redrawn until it is
                // non-zero.
                while (numberInt1.xdm == 0f) {
                    numberInt1.x = Random.nextInt(randomMax.x).toFloat()
                    divider1 = 10.0.pow(Random.nextInt(randomMax.exp3)).toInt()
                    numberInt1.xdm =
                        numberInt1.x * 10 / divider1
                }
                numberInt2.x = Random.nextInt(randomMax.x).toFloat()
                val divider2 = 10.0.pow(Random.nextInt(randomMax.exp3)).toInt()
                numberInt2.xdm =
                    numberInt2.x / divider2
                // x1 × x2 × 10 over divider1 × divider2 equals the product of both operands. For
                // example, x1 = 3, divider1 = 10, x2 = 7 and divider2 = 100 give 210 / 1000 =
                // 0.21, shown as "0.21 : 3.0 = " with answer 0.07.
                dividend =
                    (((numberInt1.x.toInt() * numberInt2.x.toInt()) * 10).toFloat()) / (divider1 * divider2)
                taskStr.x =
                    "${dividend} : ${numberInt1.xdm} = "
            }
        }
    }

    fun scoreToFile() {
        // Overwrites score.dat with the current score as plain text.
        File(filesDir, "score.dat").printWriter().use { out -> out.print(countScore.x.toString()) }
    }

    fun lastToFile() {
        File(filesDir, "last.dat").printWriter().use { out -> out.print(textViewLast) }
    }

    fun statToFile() {
        // Writes one count per line, the format onCreate reads back, so the totals accumulate
        // across sessions.
        File(filesDir, "statdec.dat").printWriter().use { out ->
            for (i in statArrDec) {
                out.println(i.toString())
            }
        }
    }

    /**
     * Overwrites examples.dat with the three session counts, one per line, correct answers first.
     */
    fun examplesToFile() {
        //запись статы
        File(filesDir, "examples.dat").printWriter().use { out ->
            for (i in examples) {
                out.println(i.toString())
            }
        }
    }

    fun soundX() {
        // sound.dat is read on every press. Only the exact text "1" plays the delete click at
        // volume 0.1; anything else takes the other branch with volume 0.
        soundCheck = File(filesDir, "sound.dat").readText()
        if (soundCheck == "1") {
            val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audio.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE, 0.1f)
        } else {
            val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audio.playSoundEffect(AudioManager.ADJUST_MUTE, 0f)
        }
    }

    fun soundCountTask() {
        // Same sound check as soundX, using the plain key click for submitting.
        soundCheck = File(filesDir, "sound.dat").readText()
        if (soundCheck == "1") {
            val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audio.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.1f)
        } else {
            val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audio.playSoundEffect(AudioManager.ADJUST_MUTE, 0f)
        }
    }

}
