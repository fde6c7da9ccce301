/*
 * Lets the user toggle sound and wipe stored progress, keeping both as small UTF-8 text files in
 * the app's files directory. sound.dat holds "1" or "0": soundOnStart sets the switch from it when
 * the screen opens, and switchSoundCheck rewrites it on each toggle. Wiping takes two steps.
 * buttonYesClick reveals the hidden confirm button, and only buttonSureClick overwrites the score
 * and statistics files with the zeroed arrays held here.
 */
package bvv.pro

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.PrintWriter
import kotlin.text.Charsets
import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : AppCompatActivity() {

    // Raw text of sound.dat. Only the exact text "1" turns the switch on, so "0", an empty file or
    // any other content leaves it off.
    private var soundCheck = "0"
    // These arrays serve as reset templates. The shown code never changes them, so each file gets
    // one 0 per element: 16 lines for stat.dat, 20 for scoresum.dat and scoremax.dat, 3 for
    // examples.dat and 2 each for statdec.dat and statneg.dat.
    private var statArr = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    private var statArrDec = intArrayOf(0, 0)
    private var statArrNeg = intArrayOf(0, 0)
    private val summArrFirst = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    private var scoreMaxArrFirst = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    private var examples = intArrayOf(0, 0, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Hidden until buttonYesClick, so the reset needs two taps.
        buttonSure.visibility = View.GONE
        soundOnStart()
    }

    fun switchSoundCheck(view: View) {
        if (switchSound.isChecked) {
            PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(File(filesDir, "sound.dat")), Charsets.UTF_8))).use { out -> out.print("1") }
        }
        else {
            PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(File(filesDir, "sound.dat")), Charsets.UTF_8))).use { out -> out.print("0") }
        }
    }

    fun soundOnStart() {
        val file = File(filesDir, "sound.dat")
        // The whole file text is compared, so a trailing newline or space would keep it from
        // matching "1".
        BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8)).use { reader -> soundCheck = file.readText() }
        if (soundCheck == "1") { switchSound.isChecked = true }
        else { switchSound.isChecked = false }
    }

    fun buttonYesClick(view: View) {
        buttonSure.visibility = View.VISIBLE
    }

    fun buttonSureClick(view: View) {
        // Each file is truncated and rewritten with one integer per line, the format StatsActivity
        // reads back from stat.dat, statdec.dat and statneg.dat.
        PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(File(filesDir, "scoresum.dat")), Charsets.UTF_8))).use { out -> summArrFirst.forEach { elem -> out.println(elem) } }
        PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(File(filesDir, "scoremax.dat")), Charsets.UTF_8))).use { out -> scoreMaxArrFirst.forEach { elem -> out.println(elem) } }
        PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(File(filesDir, "examples.dat")), Charsets.UTF_8))).use { out -> examples.forEach { elem -> out.println(elem) } }
        PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(File(filesDir, "stat.dat")), Charsets.UTF_8))).use { out -> statArr.forEach { elem -> out.println(elem) } }
        PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(File(filesDir, "statdec.dat")), Charsets.UTF_8))).use { out -> statArrDec.forEach { elem -> out.println(elem) } }
        PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(File(filesDir, "statneg.dat")), Charsets.UTF_8))).use { out -> statArrNeg.forEach { elem -> out.println(elem) } }
        // last.dat is emptied and score.dat set to "0" rather than deleted, so both files still
        // exist afterwards.
        PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(File(filesDir, "last.dat")), Charsets.UTF_8))).use { out -> out.print("") }
        PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(File(filesDir, "score.dat")), Charsets.UTF_8))).use { out -> out.print("0") }
        // Hiding the button again means another reset must go through buttonYesClick first.
        buttonSure.visibility = View.GONE
    }

    // Starts TitleActivity without finishing this screen.
    fun titleBack(view: View) {
        startActivity(Intent(this, TitleActivity::class.java))
    }
}
