/*
 * Sets up the app's private data files at launch and sends menu button taps to the other screens.
 * onCreate creates each missing .dat file in filesDir with defaults, one integer per line for the
 * array-backed files and a single value for the others. If the score-sum or score-max file already
 * exists, its lines are read into a fixed 20-slot array and all 20 slots are written back, so a
 * shorter file comes out padded with zeros. level.dat is overwritten with 0 on every creation, and
 * each view-taking method starts one activity.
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

class TitleActivity : AppCompatActivity() {
    /**
     * fm and fs become true only after the existing scoremax.dat or scoresum.dat has been read;
     * they gate the rewrite of that file.
     */
    private var fm = false
    private var fs = false
    /**
     * The 16 zeros are what a new stat.dat holds; statArrDec and statArrNeg supply two zeros each
     * for statdec.dat and statneg.dat.
     */
    private var statArr = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    private var statArrDec = intArrayOf(0, 0)
    private var statArrNeg = intArrayOf(0, 0)
    /**
     * Twenty slots hold the default content of scoresum.dat; if the file exists, its values
     * replace these slots by line index.
     */
    private val summArrFirst = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    /**
     * This array plays the same role for scoremax.dat, with 20 zero slots overwritten from the
     * file's lines.
     */
    private var scoreMaxArrFirst = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    /**
     * These three zeros are the default content of examples.dat.
     */
    private var examples: IntArray = intArrayOf(0, 0, 0)

    /**
     * super is not called, so this activity is not finished; Back instead brings up the home
     * screen in a new task.
     */
    override fun onBackPressed() {
        val i = Intent(Intent.ACTION_MAIN)
        i.addCategory(Intent.CATEGORY_HOME)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title)

        val rootDir = filesDir

        // On a first launch this writes 20 lines of "0".
        var fileWriterSumm = File(rootDir, "scoresum.dat")
        if (!fileWriterSumm.exists()) {
            PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(fileWriterSumm), Charsets.UTF_8))).use { out ->
                for (value in summArrFirst) {
                    out.println(value.toString())
                }
            }
        }
        else if (fileWriterSumm.exists()) {
            BufferedReader(InputStreamReader(FileInputStream(fileWriterSumm), Charsets.UTF_8)).use { inn ->
                val lines = BufferedReader(InputStreamReader(FileInputStream(fileWriterSumm), Charsets.UTF_8)).readLines()
                fs = true
                for (i in lines.indices) {
                    summArrFirst[i] = lines[i].toInt()
                }
            }
            if (fs) {
                // All 20 slots are printed, so the two-line example above becomes 5, 7 and then
                // eighteen 0 lines.
                PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(fileWriterSumm), Charsets.UTF_8))).use { out ->
                    for (value in summArrFirst) {
                        out.println(value.toString())
                    }
                }
            }
        }

        var fileWriterScoMax = File(rootDir, "scoremax.dat")
        if (!fileWriterScoMax.exists()) {
            PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(fileWriterScoMax), Charsets.UTF_8))).use {
                out -> for (value in scoreMaxArrFirst)
                       out.println(value.toString())
            }
        }
        else if (fileWriterScoMax.exists()) {
            BufferedReader(InputStreamReader(FileInputStream(fileWriterScoMax), Charsets.UTF_8)).use { inn ->
                val lines = BufferedReader(InputStreamReader(FileInputStream(fileWriterScoMax), Charsets.UTF_8)).readLines()
                fm = true
                for (i in lines.indices) {
                    scoreMaxArrFirst[i] = lines[i].toInt()
                }
            }
            if (fm) {
                PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(fileWriterScoMax), Charsets.UTF_8))).use { out ->
                    for (value in scoreMaxArrFirst) {
                        out.println(value.toString())
                    }
                }
            }
        }

        // examples.dat, stat.dat, statdec.dat and statneg.dat are written only when missing;
        // existing contents are left as they are.
        var fileWriterExamples = File(rootDir, "examples.dat")
        if (!fileWriterExamples.exists()) {
            PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(fileWriterExamples), Charsets.UTF_8))).use { out ->
                for (value in examples)
                    out.println(value.toString())
            }
        }

        var fileWriterStat = File(rootDir, "stat.dat")
        if (!fileWriterStat.exists()) {
            PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(fileWriterStat), Charsets.UTF_8))).use { out ->
                for (value in statArr)
                    out.println(value.toString())
            }
        }

        fileWriterStat = File(rootDir, "statdec.dat")
        if (!fileWriterStat.exists()) {
            PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(fileWriterStat), Charsets.UTF_8))).use { out ->
                for (value in statArrDec)
                    out.println(value.toString())
            }
        }

        fileWriterStat = File(rootDir, "statneg.dat")
        if (!fileWriterStat.exists()) {
            PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(fileWriterStat), Charsets.UTF_8))).use { out ->
                for (value in statArrNeg)
                    out.println(value.toString())
            }
        }

        // The current level is reset on every start
        PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(File(rootDir, "level.dat")), Charsets.UTF_8))).use { out -> out.print("0") }

        var fileWriterLast = File(rootDir, "last.dat")
        if (!fileWriterLast.exists())
            // last.dat starts with no content at all.
            PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(fileWriterLast), Charsets.UTF_8))).use { out -> out.print("")}

        var fileWriterScore = File(rootDir, "score.dat")
        if (!fileWriterScore.exists())
            // score.dat starts as a single "0" with no trailing newline, unlike the line-per-value
            // array files.
            PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(fileWriterScore), Charsets.UTF_8))).use { out -> out.print("0") }

        var fileWriterSound = File(rootDir, "sound.dat")
        if (!fileWriterSound.exists())
            // sound.dat defaults to "1".
            PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(fileWriterSound), Charsets.UTF_8))).use { out -> out.print("1") }
    }

    /**
     * The unused View parameter gives these methods the signature that a layout onClick handler
     * needs.
     */
    fun levelsStart(view: View) {
        val intentLevels = Intent(this, LevelsActivity::class.java)
        startActivity(intentLevels)
    }

    fun highScoresStart(view: View) {
        val intentHighScores = Intent(this, HighScoresActivity::class.java)
        startActivity(intentHighScores)
    }

    fun lastStart(view: View) {
        val intentLast = Intent(this, LastActivity::class.java)
        startActivity(intentLast)
    }

    fun statsStart(view: View) {
        val intentStat = Intent(this, StatsActivity::class.java)
        startActivity(intentStat)
    }

    fun settingsStart(view: View) {
        val intentSettings = Intent(this, SettingsActivity::class.java)
        startActivity(intentSettings)
    }
}
