/*
 * Runs a one-minute drill of sums, differences, products and quotients with negative numbers,
 * answered on an on-screen keypad. onCreate reads the level and two saved stats, then calls
 * startTask(false). Its 2-second countdown ends by drawing the first task and restarting the
 * 61-second game timer. The digit, minus and delete keys build the answer in tryTaskInt.s, and
 * countTask scores it, logs the task as coloured HTML and draws the next one. When the game timer
 * finishes or Back is pressed, LastStart writes score, log, stats and answer counts to files and
 * opens LastActivity.
 */
package bvv.pro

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
import kotlin.random.Random

class MainNegActivity : AppCompatActivity() {
    /**
     * Index 0 counts correct answers and index 1 every check; loaded from the first two lines of
     * statneg.dat and written back in the same layout.
     */
    private val statArrNeg = intArrayOf(0, 0)
    /**
     * Answer counts for this game: index 0 correct, 1 empty, 2 wrong.
     */
    private val examples = intArrayOf(0, 0, 0)
    private var soundCheck: String = "0"
    /**
     * First two characters of level.dat; "20" makes taskRunAllLevels pick one of the levels 16 to
     * 19 for each task.
     */
    private var level: String = "0"
    /**
     * Level of the task on screen; countTask reads it before taskRunAllLevels may replace it.
     */
    private var levelin: String = "0"
    private var dividend = 0
    /**
     * HTML log of every checked task, saved to last.dat.
     */
    private var textViewLast: String = ""
    /**
     * Holds the running start countdown so startTask(true) can cancel it.
     */
    private var countdown: CountDownTimer? = null
    private val randomMax = RandomMax()
    private val numberInt1 = NumberInt1()
    private val numberInt2 = NumberInt2()
    private val taskStr = TaskStr()
    private val tryTaskInt = TryTaskInt()
    private val countScore = CountScore()
    var anim: Animation? = null
    var tv: TextView? = null
    /**
     * Back ends the game early: both timers are stopped and the result screen opens with the
     * current score.
     */
    override fun onBackPressed() {
        lastToFile()
        scoreToFile()
        statToFile()
        // Passing true starts the game timer again and cancels the running countdown, so the
        // cancel on the next line is what stops the game timer.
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
     * The score travels to LastActivity as the "score" extra, and all four files are written
     * before it starts.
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
     * Ticks show whole seconds left with truncation, so a tick at 60999 ms shows 60.
     */
    private val timerTest = object : CountDownTimer(61000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.textViewTime).text =
                (millisUntilFinished / 1000L).toString()
        }

        // Time is up: the task line turns into a red notice and the game ends.
        override fun onFinish() {
            findViewById<TextView>(R.id.textViewTask).setTextColor(Color.RED)
            findViewById<TextView>(R.id.textViewTask).text = "Время вышло!!!"
            LastStart()
        }
    }

    /**
     * Both branches start timerTest; with false, the 2-second countdown is also started and kept
     * in countdown, and with true a running countdown is only cancelled.
     */
    internal fun startTask(timerStartStop: Boolean) {
        timerTest.start()
        // Counts 2000 ms in 500 ms steps while the keypad stays locked.
        val timerTask = object : CountDownTimer(2000, 500) {
            // Includes the delete and check keys, so no key works during the countdown.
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
                for (i in listButtons) {
                    i.isClickable = false
                }
                // Dividing by 500 and truncating gives about 3, 2, 1 (for example 1999 / 500 = 3),
                // so the number goes red, then yellow, then green.
                val tick =
                    (millisUntilFinished / 500L).toString()
                when (tick) {
                    "1" -> findViewById<TextView>(R.id.textViewTask)
                        .setTextColor(Color.GREEN)
                    "2" -> findViewById<TextView>(R.id.textViewTask)
                        .setTextColor(Color.YELLOW)
                    "3" -> findViewById<TextView>(R.id.textViewTask)
                        .setTextColor(Color.RED)
                }
                findViewById<TextView>(R.id.textViewTask).text = tick
            }

            // Shows time and score, draws the first task and unlocks the keypad.
            override fun onFinish() {
                findViewById<TextView>(R.id.textViewTask).setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.textViewTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textViewScore).visibility = View.VISIBLE
                taskRunAllLevels()
                findViewById<TextView>(R.id.textViewTask).text = taskStr.x
                // Clears any parsed answer so the first check starts from 0.
                tryTaskInt.x = 0
                for (i in listButtons) {
                    i.isClickable = true
                }
                // The game timer is restarted here, so the minute is counted from the moment the
                // first task appears.
                // cancel first: start() alone adds a second tick chain and onFinish would run twice
                timerTest.cancel()
                timerTest.start()
            }
        }
        if (timerStartStop) {
            countdown?.cancel()
        } else if (!timerStartStop) {
            countdown = timerTask.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_neg)
        // Time and score stay hidden until the countdown ends.
        findViewById<TextView>(R.id.textViewTime).visibility = View.GONE
        findViewById<TextView>(R.id.textViewScore).visibility = View.GONE
        // level.dat must exist; take(2) keeps a code such as "16" and drops anything after it.
        level =
            File(filesDir, "level.dat").readText().take(2)
        levelin = level
        // statneg.dat must exist with at least two lines of whole numbers, or this loop throws.
        val statFile = File(filesDir, "statneg.dat").bufferedReader().readLines()
        for (i in 0..1) {
            statArrNeg[i] = statFile[i].toInt()
        }
        startTask(false)
    }

    /**
     * Removes the last typed character; the key sound plays even when there is nothing to delete.
     */
    fun buttx(view: View) {
        soundX()
        if (tryTaskInt.s.isEmpty()) {
            return
        }
        // Removing the only character clears f, so a check now counts as empty (-4) rather than
        // wrong.
        tryTaskInt.s = if (tryTaskInt.s.length == 1) {
            tryTaskInt.f = false
            ""
        } else {
            tryTaskInt.s.dropLast(1)
        }
        // a lone "-" left by the deletion is no answer either
        if (tryTaskInt.s == "-") tryTaskInt.f = false
        findViewById<TextView>(R.id.textViewTask).text = taskStr.x + tryTaskInt.s
    }

    /**
     * A minus is accepted only as the first character and does not set f, so "-" alone still
     * counts as empty.
     */
    fun buttMinus(view: View) {
        if (tryTaskInt.s.isEmpty()) {
            tryTaskInt.s += "-"
            findViewById<TextView>(R.id.textViewTask).text = taskStr.x + tryTaskInt.s
        }
    }

    /**
     * At most five characters, the sign included, for example "-1234"; each digit sets f, marking
     * a real answer.
     */
    internal fun butt0_9(view: View, i: Int) {
        if (tryTaskInt.s.length < 5) {
            tryTaskInt.s += i.toString()
            tryTaskInt.f = true
            findViewById<TextView>(R.id.textViewTask).text = taskStr.x + tryTaskInt.s
        }
    }

    /**
     * Shared click handler for the ten digit keys: the clicked view's id is matched against the
     * list, whose index is the digit.
     */
    fun buttons(view: View) {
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
            findViewById(R.id.button9)
        )
        val idtemp = view.id
        for (i in 0..9) {
            if (idtemp == listButtons[i].id) {
                butt0_9(view, i)
            }
        }
    }

    /**
     * Checks the typed answer against the task still on screen, updates score and counts, then
     * draws the next task.
     */
    fun countTask(view: View) {
        soundCountTask()
        // Every check is counted, empty ones too.
        statArrNeg[1]++
        val rightAnswer = when (levelin) {
            "16" -> numberInt1.x2010 + numberInt2.x2010
            "17" -> numberInt1.x2010 - numberInt2.x1020
            "18" -> numberInt1.x * numberInt2.x2010
            "19" -> numberInt2.x10
            else -> 0
        }
        // An answer left in s is parsed once, because s is cleared after every read.
        if (tryTaskInt.s != "") {
            // an empty or lone "-" input counts as no answer
            tryTaskInt.x = tryTaskInt.s.toIntOrNull() ?: 0
            tryTaskInt.s = ""
        }
        // Correct needs a matching value and f; an empty input on a task whose answer is 0 matches
        // x = 0 but scores as empty because f is false. Scores are +5, -3 or -4, so the total can
        // go negative.
        val outcome: String = when {
            rightAnswer == tryTaskInt.x && tryTaskInt.f -> {
                countScore.x += 5
                examples[0]++
                val showPoint: TextView = findViewById(R.id.textViewShowPoint)
                showPoint.text = "+5"
                statArrNeg[0]++
                showPoint.setTextColor(Color.GREEN)
                anim = AnimationUtils.loadAnimation(this, R.anim.tv_animation_in)
                showPoint.startAnimation(anim)
                anim = AnimationUtils.loadAnimation(this, R.anim.tv_animation_out)
                showPoint.startAnimation(anim)
                "g"
            }
            tryTaskInt.f -> {
                countScore.x -= 3
                examples[2]++
                findViewById<TextView>(R.id.textViewShowPoint).text = "-3"
                "r"
            }
            else -> {
                countScore.x -= 4
                examples[1]++
                findViewById<TextView>(R.id.textViewShowPoint).text = "-4"
                "empty"
            }
        }
        // Both penalty cases share the red colour and animation.
        if (outcome != "g") {
            val showPoint: TextView = findViewById(R.id.textViewShowPoint)
            showPoint.setTextColor(Color.RED)
            anim = AnimationUtils.loadAnimation(this, R.anim.tv_animation_in)
            showPoint.startAnimation(anim)
            anim = AnimationUtils.loadAnimation(this, R.anim.tv_animation_out)
            showPoint.startAnimation(anim)
        }
        findViewById<TextView>(R.id.textViewScore).text = countScore.x.toString()
        val textViewTask: TextView = findViewById(R.id.textViewTask)
        // Logs the task as shown, prompt plus typed answer, in green, red or grey.
        when (outcome) {
            "g" -> textViewLast += "<font color=" + "green" + ">" + textViewTask.text + "</font><br>"
            "r" -> textViewLast += "<font color=" + "red" + ">" + textViewTask.text + "</font><br>"
            "empty" -> textViewLast += "<font color=" + "grey" + ">" + textViewTask.text + "</font><br>"
        }
        taskRunAllLevels()
        textViewTask.text = taskStr.x
        // Reset so the next task starts with no answer.
        tryTaskInt.x = 0
        tryTaskInt.f = false
    }

    /**
     * Draws every operand on each call, whatever the level: x is -10..9, x10 is -20..19, x1020 is
     * -10..19 and x2010 is -20..9.
     */
    fun taskRunAllLevels() {
        numberInt1.x = Random.nextInt(randomMax.x) - 10
        numberInt2.x10 = Random.nextInt(randomMax.x40) - 20
        numberInt1.x1020 = Random.nextInt(randomMax.x30) - 10
        numberInt2.x1020 = Random.nextInt(randomMax.x30) - 10
        numberInt1.x2010 = Random.nextInt(randomMax.x30) - 20
        numberInt2.x2010 = Random.nextInt(randomMax.x30) - 20
        when (level) {
            "20" -> levelin = (Random.nextInt(randomMax.l) + 16).toString()
        }
        // Negative second operands go in brackets, for example x2010 = -7 gives "3 + (-7) = ".
        when (levelin) {
            "16" -> {
                if (numberInt2.x2010 < 0) taskStr.x =
                    numberInt1.x2010.toString() + " + " + "(" + numberInt2.x2010.toString() + ")" + " = "
                else taskStr.x =
                    numberInt1.x2010.toString() + " + " + numberInt2.x2010.toString() + " = "
            }
            "17" -> {
                if (numberInt2.x1020 < 0) taskStr.x =
                    numberInt1.x2010.toString() + " - " + "(" + numberInt2.x1020.toString() + ")" + " = "
                else taskStr.x =
                    numberInt1.x2010.toString() + " - " + numberInt2.x1020.toString() + " = "
            }
            "18" -> {
                if (numberInt2.x2010 < 0) taskStr.x =
                    numberInt1.x.toString() + " x " + "(" + numberInt2.x2010.toString() + ")" + " = "
                else taskStr.x =
                    numberInt1.x.toString() + " x " + numberInt2.x2010.toString() + " = "
            }
            "19" -> {
                // The divisor is drawn again until it is not zero.
                while (numberInt1.x == 0) {
                    numberInt1.x = Random.nextInt(randomMax.x) - 10
                }
                // dividend = divisor * quotient keeps the answer whole: divisor -4 and quotient 6
                // give "-24 : (-4) = ", with the answer 6.
                dividend = numberInt1.x * numberInt2.x10
                if (numberInt1.x < 0) taskStr.x =
                    dividend.toString() + " : " + "(" + numberInt1.x.toString() + ")" + " = "
                else taskStr.x = dividend.toString() + " : " + numberInt1.x.toString() + " = "
            }
        }
    }

    /**
     * Overwrites score.dat with the bare number and no newline.
     */
    fun scoreToFile() {
        File(filesDir, "score.dat").printWriter().use { out ->
            out.print(countScore.x)
        }
    }

    fun lastToFile() {
        File(filesDir, "last.dat").printWriter().use { out ->
            out.print(textViewLast)
        }
    }

    /**
     * One value per line, the layout onCreate reads back.
     */
    fun statToFile() {
        File(filesDir, "statneg.dat").printWriter().use { out ->
            for (i in statArrNeg.indices) {
                out.println(statArrNeg[i])
            }
        }
    }

    fun examplesToFile() {
        File(filesDir, "examples.dat").printWriter().use { out ->
            for (i in examples.indices) {
                out.println(examples[i])
            }
        }
    }

    /**
     * Sound is on only when sound.dat holds exactly "1" (a trailing newline turns it off);
     * otherwise the call is made with zero volume.
     */
    fun soundX() {
        soundCheck = File(filesDir, "sound.dat").readText()
        if (soundCheck == "1") {
            val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audio.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE, 0.1f) // volume from 0 to 1
        } else {
            val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audio.playSoundEffect(-100, 0f)
        }
    }

    /**
     * Same sound check as soundX, with a click sound for the check key.
     */
    fun soundCountTask() {
        soundCheck = File(filesDir, "sound.dat").readText()
        if (soundCheck == "1") {
            val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audio.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.1f) // volume from 0 to 1
        } else {
            val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audio.playSoundEffect(-100, 0f)
        }
    }
}
