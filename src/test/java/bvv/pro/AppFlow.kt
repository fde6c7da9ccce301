package bvv.pro

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.math.BigDecimal

// The app as a user runs it: screens opened by the intents that the screens start.

/** Opens the screen that [from] started last; its controller can recreate or destroy it. */
fun opened(from: Activity): ActivityController<Activity> {
    // Each call consumes one started intent, so a second call returns the next one or null.
    val intent = shadowOf(from).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    val screen = Class.forName(intent.component!!.className) as Class<Activity>
    // The same intent is passed so extras such as "score" reach the new screen.
    return Robolectric.buildActivity(screen, intent).setup()
}

fun next(from: Activity): Activity = opened(from).get()

fun click(screen: Activity, id: Int) = screen.findViewById<Button>(id).performClick()

fun title(): Activity = Robolectric.buildActivity(TitleActivity::class.java).setup().get()

/** Title, then Levels, then the level's button: the drill as the app opens it. */
fun openLevel(levelButton: Int): ActivityController<Activity> {
    val title = title()
    click(title, R.id.buttonLevels)
    val levels = next(title)
    click(levels, levelButton)
    return opened(levels)
}

fun startLevel(levelButton: Int): Activity = openLevel(levelButton).get()

fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

fun file(screen: Activity, name: String) = File(screen.filesDir, name).readLines()

/** The first operand, the operation and the second operand of a shown task such as "12 : (-4) = ". */
fun parts(task: String) = task.removeSuffix(" = ").replace("(", "").replace(")", "").split(" ")

/** The answer to a shown task such as "12 : (-4) = " or "0.3 + 0.07 = ". */
fun answer(task: String): BigDecimal {
    val (a, op, b) = parts(task)
    val x = BigDecimal(a)
    val y = BigDecimal(b)
    return when (op) {
        "+" -> x + y
        "-" -> x - y
        "x" -> x * y
        else -> x.divide(y)
    }
}

private val digits = listOf(R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
    R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9)

fun type(drill: Activity, value: BigDecimal) {
    // 10 strips to 1E+1, and toPlainString brings it back to "10". Without stripping, 5.00 would
    // be typed with its zeros.
    for (c in value.stripTrailingZeros().toPlainString()) {
        click(drill, when (c) {
            '-' -> R.id.buttonMinus
            '.' -> R.id.buttonPoint
            else -> digits[c - '0']
        })
    }
}

fun submit(drill: Activity) = click(drill, R.id.button_countTask)
