/*
 * Reads saved answer counts from three text files and shows the share of correct answers per
 * category. statBuild runs once from onCreate. It loads stat.dat into statArr, and statdec.dat and
 * statneg.dat into their two-element arrays, then fills one text view per category. Each file must
 * exist and hold at least as many integer lines as the array it fills, or reading throws.
 */
package bvv.pro

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import kotlin.text.Charsets
import kotlinx.android.synthetic.main.activity_stats.*

class StatsActivity : AppCompatActivity() {

    // Sixteen counters in two halves of eight. Within each half, an even index holds correct
    // answers and the next odd index the total asked, in the order addition, subtraction,
    // multiplication, division.
    private var statArr = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    // Here and in statArrNeg, index 0 holds correct answers and index 1 the total.
    private var statArrDec = intArrayOf(0, 0)
    private var statArrNeg = intArrayOf(0, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stats)
        statBuild()
    }

    fun statBuild() {
        val file = File(filesDir, "stat.dat")
        BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8)).use {
            reader -> val list = File(filesDir, "stat.dat").bufferedReader().readLines()
            // Only the first 16 lines are read; any further lines are ignored.
            for (i in 0..15) { statArr[i] = list[i].toInt() }
            // Both halves of a category are summed before the percentage. For example, [0]=3,
            // [8]=4, [1]=4 and [9]=5 give 7 of 9, and 700/9 in integer division shows 77%. A zero
            // total skips the block, which avoids dividing by zero and leaves the view's text
            // unchanged.
            if ((statArr[1] + statArr[9]) != 0) { textViewAdd.text = ("+ Addition:\n" +
                    "                |   true answers " +
                    ((statArr[0] + statArr[8]) * 100 / (statArr[1] + statArr[9])).toString() + "%\n" +
                    "                |   " + (statArr[0] + statArr[8]).toString() +
                    " out of " + (statArr[1] + statArr[9]).toString()).trimMargin()
            }
            // Same pattern, with indices 2 and 10 correct and 3 and 11 total. trimMargin strips
            // everything up to each '|', so the detail lines keep a three-space indent.
            if ((statArr[3] + statArr[11]) != 0) { textViewSubtr.text = ("- Subtraction:\n" +
                    "                |   true answers " +
                    ((statArr[2] + statArr[10]) * 100 / (statArr[3] + statArr[11])).toString() + "%\n" +
                    "                |   " + (statArr[2] + statArr[10]).toString() +
                    " out of " + (statArr[3] + statArr[11]).toString()).trimMargin()
            }
            if ((statArr[5] + statArr[13]) != 0) { textViewMult.text = ("x Multiplication:\n" +
                    "                |   true answers " +
                    ((statArr[4] + statArr[12]) * 100 / (statArr[5] + statArr[13])).toString() + "%\n" +
                    "                |   " + (statArr[4] + statArr[12]).toString() +
                    " out of " + (statArr[5] + statArr[13]).toString()).trimMargin()
            }
            if ((statArr[7] + statArr[15]) != 0){ textViewDiv.text = (": Division:\n" +
                    "                |   true answers " +
                    ((statArr[6] + statArr[14]) * 100 / (statArr[7] + statArr[15])).toString() + "%\n" +
                    "                |   " + (statArr[6] + statArr[14]).toString() +
                    " out of " + (statArr[7] + statArr[15]).toString()).trimMargin()
            }
        }
        val fileDec = File(filesDir, "statdec.dat")
        BufferedReader(InputStreamReader(FileInputStream(fileDec), Charsets.UTF_8)).use { reader -> val list = File(filesDir, "statdec.dat").bufferedReader().readLines()
            // statdec.dat has no second half, so the two values are used directly. For example, 5
            // of 8 gives 500/8 = 62%.
            for (i in 0..1){ statArrDec[i] = list[i].toInt() }
            if (statArrDec[1] != 0){ textViewDec.text = (". Decimal:\n" +
                        "                |   true answers " +
                        (statArrDec[0] * 100 / (statArrDec[1])).toString() + "%\n" +
                        "                |   " + statArrDec[0].toString() + " out of " + statArrDec[1].toString()).trimMargin()
            }
        }

        val fileNeg = File(filesDir, "statneg.dat")
        BufferedReader(InputStreamReader(FileInputStream(fileNeg), Charsets.UTF_8)).use { reader -> val list = File(filesDir, "statneg.dat").bufferedReader().readLines()
            for (i in 0..1){ statArrNeg[i] = list[i].toInt() }
            if (statArrNeg[1] != 0){ textViewNeg.text = ("\u00B1 Negative:\n" +
                    "                |   true answers " +
                    (statArrNeg[0] * 100 / (statArrNeg[1])).toString() + "%\n" +
                    "                |   " + statArrNeg[0].toString() + " out of " + statArrNeg[1].toString()).trimMargin()
            }
        }
    }

    // Starts TitleActivity without finishing this screen.
    fun titleBack(view: View) {
        startActivity(Intent(this, TitleActivity::class.java))
    }
}
