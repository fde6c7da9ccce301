/*
 * Runs a timed arithmetic drill screen. onCreate reads the chosen level and the saved statistics
 * from app files, then startTask shows a 3-2-1 countdown with the keypad locked before the
 * 60-second timer and the first task begin. Digit and erase buttons build the typed answer in
 * tryTaskInt. countTask scores it, appends the task to a coloured history and asks
 * taskRunAllLevels for the next one. When time runs out or Back is pressed, score, history,
 * statistics and counters are written to files and LastActivity opens with the score.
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

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    var tv: TextView? = null
    var anim: Animation? = null

    private val randomMax = RandomLimits()
    private val numberInt1 = NumberInt1()
    private val numberInt2 = NumberInt2()
    private val taskStr = TaskStr()
    private val tryTaskInt = TryTaskInt()
    private val countScore = CountScore()
    // Shown number in division tasks; it is built as divisor times quotient, so every division
    // comes out whole.
    private var dividend = 0
    // Two counters per task type, in the layout of stat.dat: the odd index counts tasks answered
    // and the even index just before it counts correct answers (type "1" uses 1 and 0, type "9"
    // uses 15 and 14).
    private val statArr = intArrayOf(0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0)
    // Session counters written to examples.dat: [0] correct, [1] submitted with nothing typed, [2]
    // wrong.
    private val examples = intArrayOf(0,0,0)
    private var soundCheck = "0"
    // level is the raw choice read from level.dat and stays fixed for the session; levelin is the
    // task type actually in play, redrawn per task when level is "5" or "10".
    private var level = "0"
    private var levelin = "0"
    // HTML history of answered tasks, one coloured font element per task, saved to last.dat.
    private var textViewLast = ""
    // Holds the 3-2-1 timer started by startTask(false) so a later startTask(true) or onDestroy
    // can cancel it.
    private var countdown: CountDownTimer? = null

    override fun onBackPressed() {
        lastToFile()
        scoreToFile()
        statToFile()
        // With true, the running 3-2-1 countdown is cancelled;
        // timerTest.start() inside startTask still runs and is cancelled on the next line.
        startTask(true)
        timerTest.cancel()
        examplesToFile()
        LastStart()
    }

    // a rotation or the system destroys the screen: its timers must not run on and open the result
    override fun onDestroy() {
        // Both timers post callbacks to the main thread; without these calls they would still fire
        // after the views are gone.
        countdown?.cancel()
        timerTest.cancel()
        super.onDestroy()
    }

    // сохраняю результаты в файлы и перехожу в LastActivity со счётом
    fun LastStart () {
        // This activity is not finished here, so it stays on the back stack under LastActivity.
        val intent = Intent(this, LastActivity::class.java)
        intent.putExtra("score", countScore.x)
        lastToFile()
        scoreToFile()
        statToFile()
        examplesToFile()
        startActivity(intent)
    }

    // это счёт 3,2,1
    internal fun startTask(timerStartStop: Boolean) {
        // The 60-second timer starts right away, then is cancelled and restarted in onFinish
        // below, so the player's minute is counted from the first task rather than from the
        // countdown.
        timerTest.start()

        // Ticks every 500 ms over 2 s; integer division of the remaining time by 500 turns about
        // 1999, 1499 and 999 ms into "3", "2" and "1".
        object : CountDownTimer(2000, 500) {

            // делаю кнопки не активными во время счёта 3 2 1
            val listButtons = listOf<Button>(findViewById(R.id.button0),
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
                    findViewById(R.id.button_countTask))

            override fun onTick(millisUntilFinished: Long) {

                // Locks the keypad and the submit button on each tick, so no answer can be typed
                // or scored before the first task appears.
                for (element in listButtons) {
                    element.isClickable = false
                }

                // A remaining time under 500 ms gives "0", which matches no colour branch but is
                // still written to the view.
                val tick = (millisUntilFinished / 500).toString()
                // теперь меняю цвет от 3 2 1
                when (tick) {
                    "1" -> textViewTask.setTextColor(Color.GREEN)
                    "2" -> textViewTask.setTextColor(Color.YELLOW)
                    "3" -> textViewTask.setTextColor(Color.RED)
                }
                textViewTask.text = tick
            }

            override fun onFinish() {
                textViewTask.setTextColor(Color.WHITE)
                // сначала показываяю вью где время и очки
                textViewTime.visibility = View.VISIBLE
                textViewScore.visibility = View.VISIBLE
                // Draws the first task; the typed answer is reset so the task opens with an empty
                // entry.
                taskRunAllLevels()
                textViewTask.text = taskStr.x
                tryTaskInt.x = 0

                for (element in listButtons) {
                    element.isClickable = true
                }
                //запускаю таймер
                // cancel first: start() alone adds a second tick chain and onFinish would run twice
                timerTest.cancel()
                timerTest.start()
            }
        }.run { if (timerStartStop) { countdown?.cancel() } else { countdown = start() } }

    }

    // таймер на 60 секунд
    private val timerTest = object : CountDownTimer(61000, 1000) {

        // With 61000 ms and 1000 ms ticks the view shows about 60, 59 and so on down to 1, using
        // integer seconds.
        override fun onTick(millisUntilFinished: Long) {
             textViewTime.text = (millisUntilFinished / 1000).toString()
        }

        override fun onFinish() {
            textViewTask.setTextColor(Color.RED)
            textViewTask.text = "Время вышло!!!"
            // Reaching zero saves all files and opens the result screen, just like pressing Back.
            LastStart()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {


                // The layout must be set before any synthetic view reference below is touched.
                super .onCreate(savedInstanceState)
                setContentView(R.layout.activity_main)

                // скрываю вью где время и очки
                textViewTime.visibility = View.GONE
                textViewScore.visibility = View.GONE

                // заргужаю в переменную level из файла
                val fileTxtLevel = File(filesDir, "level.dat")
                // The reader only opens and closes the file; readText reads the whole content
                // separately. A missing level.dat throws here.
                fileTxtLevel.bufferedReader().use {
                    level = fileTxtLevel.readText()
                    // оставляю только первые два символа
                    level = level.take(2)

                    // For a fixed level both variables stay equal; taskRunAllLevels later changes
                    // levelin only for "5" and "10".
                    levelin = level
                }

                // заргужаю в массив статистику
                val fileTxtS = File(filesDir, "stat.dat")
                fileTxtS.bufferedReader().use {
                    // stat.dat must hold at least 16 lines, each an integer, in the order
                    // statToFile writes; fewer lines or any other text throws.
                    val fileRowS = fileTxtS.bufferedReader().readLines()
                    for (i in 0..15) {
                        statArr[i] = Integer.parseInt(fileRowS.get(i))
                    }
                }

                // запускаю счёт 3 2 1
                startTask(false)
    }

    // стираю последнюю введённую цифру
    fun buttx(view: View) {
        // Drops the last digit by integer arithmetic: 123 becomes (123 - 3) / 10 = 12 and the view
        // shows the task followed by 12.
        soundX()
        var tryTaskStr = taskStr.x
        if (tryTaskInt.x < 10) {
            // Erasing the only digit clears the flag, so a submit afterwards counts as no answer
            // (-4) rather than a wrong one.
            tryTaskInt.x = 0
            tryTaskInt.f = false
        }
        else {
            tryTaskInt.x = (tryTaskInt.x - (tryTaskInt.x % 10)) / 10
            tryTaskInt.f = true
            tryTaskStr += tryTaskInt.x.toString()
        }
        textViewTask.text = tryTaskStr
    }

    internal fun butt0_9(view: View, c: Int) {
        var tryTaskStr = taskStr.x
        // Stops input at five digits: 9999 still takes one more digit to reach 99999, after which
        // presses are ignored.
        if (tryTaskInt.x > 9999) {
            // чтоб дальше не вводили цифры
        } else {
            // Appends the pressed digit: with 12 typed, pressing 7 gives 12 * 10 + 7 = 127.
            tryTaskInt.x = tryTaskInt.x * 10 + c
            tryTaskInt.f = true
            tryTaskStr = tryTaskStr + tryTaskInt.x.toString()
            textViewTask.text = tryTaskStr
        }
    }

    // определяю какая цифра нажата
    fun buttons(view: View) {
        // The list order matches the digits, so the index of the pressed button is the digit
        // passed to butt0_9.
        val listButtons = listOf<Button>(button0,
                button1,button2,button3,button4,button5,
                button6,button7,button8,button9)
        val idView = view.id
        for (element in listButtons){
            if (idView == element.id) butt0_9(view,listButtons.indexOf(element))
        }
    }

    fun countTask(view: View) {
        soundCountTask()
        // Stays 0 if levelin matches no branch, and no attempt counter is raised in that case.
        var rightAnswer = 0
        when(levelin) {
            "1" -> {
                rightAnswer = numberInt1.x + numberInt2.x
                statArr[1]++
            }
            "2" -> {
                rightAnswer = numberInt1.x - numberInt2.x
                statArr[3]++
            }
            "3" -> {
                rightAnswer = numberInt1.x * numberInt2.x
                statArr[5]++
            }
            "4" -> {
                // Division tasks ask for the factor numberInt2, since the dividend was built as
                // numberInt1 times it: 3 and 4 show "12 : 3 = " with answer 4.
                rightAnswer = numberInt2.x
                statArr[7]++
            }
            "6" -> {
                rightAnswer = numberInt1.x10 + numberInt2.x10
                statArr[9]++
            }
            "7" -> {
                rightAnswer = numberInt1.x10 - numberInt2.x10
                statArr[11]++
            }
            "8" -> {
                rightAnswer = numberInt1.x10 * numberInt2.x
                statArr[13]++
            }
            "9" -> {
                rightAnswer = numberInt2.x10
                statArr[15]++
            }
        }
        var outcome = "empty"
        // A correct value only counts when digits were typed, so an empty entry never matches a
        // zero answer.
        if ((rightAnswer == tryTaskInt.x) and tryTaskInt.f) {
            countScore.x += 5
            examples[0]++
            textViewShowPoint.text = "+5"

            // stat
            when(levelin) {
                "1" -> statArr[0]++
                "2" -> statArr[2]++
                "3" -> statArr[4]++
                "4" -> statArr[6]++
                "6" -> statArr[8]++
                "7" -> statArr[10]++
                "8" -> statArr[12]++
                "9" -> statArr[14]++
            }
            textViewShowPoint.setTextColor(Color.GREEN)
            // The fade-in is replaced at once by the fade-out; the anim field only keeps the last
            // loaded animation.
            anim = AnimationUtils.loadAnimation(this,R.anim.tv_animation_in)
            textViewShowPoint.startAnimation(anim)
            anim = AnimationUtils.loadAnimation(this,R.anim.tv_animation_out)
            textViewShowPoint.startAnimation(anim)
            outcome = "g"
        } else if (tryTaskInt.f) {
            // A wrong typed answer costs 3 points; submitting with nothing typed costs 4 in the
            // next branch.
            countScore.x -= 3
            examples[2]++
            textViewShowPoint.text = "-3"

            textViewShowPoint.setTextColor(Color.RED)
            anim = AnimationUtils.loadAnimation(this,R.anim.tv_animation_in)
            textViewShowPoint.startAnimation(anim)
            anim = AnimationUtils.loadAnimation(this,R.anim.tv_animation_out)
            textViewShowPoint.startAnimation(anim)
            outcome = "r"
        } else {
            countScore.x -= 4
            examples[1]++
            textViewShowPoint.text = "-4"
            textViewShowPoint.setTextColor(Color.RED)

            anim = AnimationUtils.loadAnimation(this,R.anim.tv_animation_in)
            textViewShowPoint.startAnimation(anim)
            anim = AnimationUtils.loadAnimation(this,R.anim.tv_animation_out)
            textViewShowPoint.startAnimation(anim)
        }
        // The score has no lower bound and can go below zero.
        textViewScore.text = countScore.x.toString()
        // добавляю пример в историю с цветом результата
        when(outcome) {
            "g" -> {
                // textViewTask still shows the task plus the typed answer at this point, so the
                // history records what the player entered.
                textViewLast += "<font color=" + "green" + ">" + textViewTask.text + "</font><br>"
            }
            "r" -> {
                textViewLast += "<font color=" + "red" + ">" + textViewTask.text + "</font><br>"
            }
            "empty" -> {
                textViewLast += "<font color=" + "grey" + ">" + textViewTask.text + "</font><br>"
            }
        }

        // Order matters: the new task is drawn and shown, then the entry is reset so no stale
        // digits carry into it.
        taskRunAllLevels()
        textViewTask.text = taskStr.x
        tryTaskInt.x = 0
        tryTaskInt.f = false
    }

    fun taskRunAllLevels() {

        // All four operands are drawn each time, even though a task uses only two of them.
        numberInt1.x = Random.nextInt(randomMax.x)
        numberInt2.x = Random.nextInt(randomMax.x)
        numberInt1.x10 = Random.nextInt(randomMax.x100)
        numberInt2.x10 = Random.nextInt(randomMax.x100)

        when(level) {
            "5" -> levelin = (Random.nextInt(randomMax.l) + 1).toString()
            "10" -> {
                levelin = (Random.nextInt(randomMax.l10) + 1).toString()
                // Type "5" has no task branch, so a draw of 5 is replaced by a draw from the range
                // of mode "5".
                if (levelin == "5") levelin = (Random.nextInt(randomMax.l) + 1).toString()
            }
        }

        when(levelin) {
            "1" -> {
                taskStr.x = numberInt1.x.toString() + " + " + numberInt2.x + " = "
            }
            "2" -> {
                // чтоб результат не был отрицательным
                while (numberInt1.x < numberInt2.x) {
                    numberInt1.x = Random.nextInt(randomMax.x)
                    numberInt2.x = Random.nextInt(randomMax.x)
                }
                taskStr.x = numberInt1.x.toString() + " - " + numberInt2.x + " = "
            }
            "3" -> {
                taskStr.x = numberInt1.x.toString() + " x " + numberInt2.x + " = "
            }
            "4" -> {

                // чтоб не делить на ноль
                while (numberInt1.x == 0) {
                    numberInt1.x = Random.nextInt(randomMax.x)
                }
                dividend = numberInt1.x * numberInt2.x
                taskStr.x = dividend.toString() + " : " + numberInt1.x + " = "

            }
            "6" -> {
                taskStr.x = numberInt1.x10.toString() + " + " + numberInt2.x10 + " = "
            }
            "7" -> {
                // чтоб результат не был отрицательным
                while (numberInt1.x10 < numberInt2.x10) {
                    numberInt1.x10 = Random.nextInt(randomMax.x100)
                    numberInt2.x10 = Random.nextInt(randomMax.x100)
                }
                taskStr.x = numberInt1.x10.toString() + " - " + numberInt2.x10 + " = "
            }
            "8" -> {
                // Mixed-size product: the larger-range operand x10 times the smaller-range x,
                // matching the answer in countTask.
                taskStr.x = numberInt1.x10.toString() + " x " + numberInt2.x + " = "
            }
            "9" -> {
                // чтоб не делить на ноль
                while (numberInt1.x == 0) {
                    numberInt1.x = Random.nextInt(randomMax.x)
                }
                // Same construction as type "4", but the quotient comes from the larger x10 range.
                dividend = numberInt1.x * numberInt2.x10
                taskStr.x = dividend.toString() + " : " + numberInt1.x + " = "

            }
        }
    }

    // сейвы:
    fun scoreToFile () {
        val fileTxtS = File(filesDir, "score.dat")
        // printWriter replaces the file, so only the latest score is kept.
        fileTxtS.printWriter().use { out ->
            out.print(countScore.x.toString())
        }
    }

    // Записываю последние выражения в файл
    fun lastToFile () {
        val fileTxt = File(filesDir, "last.dat")
        fileTxt.printWriter().use { out ->
            out.print(textViewLast)
        }
    }

    // сохраняю всю статистику
    fun statToFile () {
        val fileTxtS = File(filesDir, "stat.dat")
        // One value per line in index order, which is the layout onCreate reads back.
        fileTxtS.printWriter().use { out ->
            for(i in statArr) {
                out.println(i.toString())
            }
        }
    }

    fun examplesToFile () {
        val fileTxtS = File(filesDir, "examples.dat")
        // Writes three lines: correct, empty and wrong counts of this session.
        fileTxtS.printWriter().use { out ->
            for(i in examples) {
                out.println(i.toString())
            }
        }
    }

    // проверяю и делаю звук и без звука
    fun soundX () {
        // sound.dat is read again on every press, so a changed setting takes effect at once.
        val fileTxt = File(filesDir, "sound.dat")
        fileTxt.bufferedReader().use {
            soundCheck = fileTxt.readText()
        }

        // Only the exact content "1" turns the effect on, at 0.1 volume; anything else, including
        // a trailing newline, counts as off.
        if (soundCheck == "1") {
            val am = getSystemService (Context.AUDIO_SERVICE) as AudioManager
            am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE, 0.1f)
        } else {
            val am = getSystemService (Context.AUDIO_SERVICE) as AudioManager
            am.playSoundEffect(-100, 0.0f)
        }
    }

    fun soundCountTask () {
        // Same check as soundX, with a key-click effect for the submit button.
        val fileTxt = File(filesDir, "sound.dat")
        fileTxt.bufferedReader().use {
            soundCheck = fileTxt.readText()
        }

        if (soundCheck == "1") {
            val am = getSystemService (Context.AUDIO_SERVICE) as AudioManager
            am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.1f)
        } else {
            val am = getSystemService (Context.AUDIO_SERVICE) as AudioManager
            am.playSoundEffect(-100, 0.0f)
        }
    }

}
