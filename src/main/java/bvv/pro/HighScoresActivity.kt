/*
 * Shows twenty score slots, each with a best score and a running total, and updates them with the
 * score just played. onCreate collects the views into four parallel lists of twenty, in the order
 * ten plain slots, five "d" slots and five "n" slots. It then reads scoresum.dat, level.dat and
 * scoremax.dat from app storage and maps the level number to a list index. It marks that slot with
 * the incoming score, raises its best score if beaten, adds the score to its total, and writes
 * both arrays back. The back key and titleBack both go through titleBackIn, which returns to the
 * title screen.
 */
package bvv.pro

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.io.File

class HighScoresActivity : AppCompatActivity() {
    /**
     * Set in onCreate from the Intent extra "score"; it is 0 when the extra is absent.
     */
    private var score    : Int = 0
    /**
     * Twenty running totals in the same index order as the view lists. They are loaded from
     * scoresum.dat, possibly increased for the played slot, then written back.
     */
    private var summArr  : IntArray = intArrayOf(0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0)
    /**
     * Twenty best scores loaded from scoremax.dat, with the played slot replaced by score when
     * score is higher. The array is written back only when that happens.
     */
    private var scoreMaxArr  : IntArray = intArrayOf(0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0)
    /**
     * Holds the whole text of level.dat; only its first two characters are used.
     */
    private var level : String = "1"

    /**
     * Routes the back key through titleBackIn, so it acts like the titleBack handler: it opens the
     * title screen and closes this one.
     */
    override fun onBackPressed() {
        titleBackIn()
    }

    /**
     * Steps run in a fixed order: show stored sums, read the level, mark the played slot, compare
     * and store maxima, then add to and store sums. scoresum.dat, level.dat and scoremax.dat must
     * already exist. Both score files need at least twenty lines, each an integer, or the indexing
     * and toInt calls below throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_high_scores)

        val textViewMax1 = findViewById<TextView>(R.id.textViewMax1)
        val textViewMax2 = findViewById<TextView>(R.id.textViewMax2)
        val textViewMax3 = findViewById<TextView>(R.id.textViewMax3)
        val textViewMax4 = findViewById<TextView>(R.id.textViewMax4)
        val textViewMax5 = findViewById<TextView>(R.id.textViewMax5)
        val textViewMax6 = findViewById<TextView>(R.id.textViewMax6)
        val textViewMax7 = findViewById<TextView>(R.id.textViewMax7)
        val textViewMax8 = findViewById<TextView>(R.id.textViewMax8)
        val textViewMax9 = findViewById<TextView>(R.id.textViewMax9)
        val textViewMax10 = findViewById<TextView>(R.id.textViewMax10)

        val textViewMax1d = findViewById<TextView>(R.id.textViewMax1d)
        val textViewMax2d = findViewById<TextView>(R.id.textViewMax2d)
        val textViewMax3d = findViewById<TextView>(R.id.textViewMax3d)
        val textViewMax4d = findViewById<TextView>(R.id.textViewMax4d)
        val textViewMax5d = findViewById<TextView>(R.id.textViewMax5d)

        val textViewMax1n = findViewById<TextView>(R.id.textViewMax1n)
        val textViewMax2n = findViewById<TextView>(R.id.textViewMax2n)
        val textViewMax3n = findViewById<TextView>(R.id.textViewMax3n)
        val textViewMax4n = findViewById<TextView>(R.id.textViewMax4n)
        val textViewMax5n = findViewById<TextView>(R.id.textViewMax5n)

        // Index i in this list, the sum list, the last-score list and the arrow list always means
        // the same slot. Slot number n uses index n-1. For example, level 11 maps to index 10, the
        // first "d" view.
        val listTextViewMaxs = listOf(textViewMax1, textViewMax2, textViewMax3, textViewMax4, textViewMax5,
            textViewMax6, textViewMax7, textViewMax8, textViewMax9, textViewMax10,
            textViewMax1d, textViewMax2d, textViewMax3d, textViewMax4d, textViewMax5d,
            textViewMax1n, textViewMax2n, textViewMax3n, textViewMax4n, textViewMax5n)

        val textViewSum1 = findViewById<TextView>(R.id.textViewSum1)
        val textViewSum2 = findViewById<TextView>(R.id.textViewSum2)
        val textViewSum3 = findViewById<TextView>(R.id.textViewSum3)
        val textViewSum4 = findViewById<TextView>(R.id.textViewSum4)
        val textViewSum5 = findViewById<TextView>(R.id.textViewSum5)
        val textViewSum6 = findViewById<TextView>(R.id.textViewSum6)
        val textViewSum7 = findViewById<TextView>(R.id.textViewSum7)
        val textViewSum8 = findViewById<TextView>(R.id.textViewSum8)
        val textViewSum9 = findViewById<TextView>(R.id.textViewSum9)
        val textViewSum10 = findViewById<TextView>(R.id.textViewSum10)

        val textViewSum1d = findViewById<TextView>(R.id.textViewSum1d)
        val textViewSum2d = findViewById<TextView>(R.id.textViewSum2d)
        val textViewSum3d = findViewById<TextView>(R.id.textViewSum3d)
        val textViewSum4d = findViewById<TextView>(R.id.textViewSum4d)
        val textViewSum5d = findViewById<TextView>(R.id.textViewSum5d)

        val textViewSum1n = findViewById<TextView>(R.id.textViewSum1n)
        val textViewSum2n = findViewById<TextView>(R.id.textViewSum2n)
        val textViewSum3n = findViewById<TextView>(R.id.textViewSum3n)
        val textViewSum4n = findViewById<TextView>(R.id.textViewSum4n)
        val textViewSum5n = findViewById<TextView>(R.id.textViewSum5n)

        // Same twenty-slot order as listTextViewMaxs; these views show the running totals.
        val listTextViewSums = listOf(textViewSum1, textViewSum2, textViewSum3, textViewSum4, textViewSum5,
            textViewSum6, textViewSum7, textViewSum8, textViewSum9, textViewSum10,
            textViewSum1d, textViewSum2d, textViewSum3d, textViewSum4d, textViewSum5d,
            textViewSum1n, textViewSum2n, textViewSum3n, textViewSum4n, textViewSum5n)

        val textViewHighScoreLast1 = findViewById<TextView>(R.id.textViewHighScoreLast1)
        val textViewHighScoreLast2 = findViewById<TextView>(R.id.textViewHighScoreLast2)
        val textViewHighScoreLast3 = findViewById<TextView>(R.id.textViewHighScoreLast3)
        val textViewHighScoreLast4 = findViewById<TextView>(R.id.textViewHighScoreLast4)
        val textViewHighScoreLast5 = findViewById<TextView>(R.id.textViewHighScoreLast5)
        val textViewHighScoreLast6 = findViewById<TextView>(R.id.textViewHighScoreLast6)
        val textViewHighScoreLast7 = findViewById<TextView>(R.id.textViewHighScoreLast7)
        val textViewHighScoreLast8 = findViewById<TextView>(R.id.textViewHighScoreLast8)
        val textViewHighScoreLast9 = findViewById<TextView>(R.id.textViewHighScoreLast9)
        val textViewHighScoreLast10 = findViewById<TextView>(R.id.textViewHighScoreLast10)

        val textViewHighScoreLast1d = findViewById<TextView>(R.id.textViewHighScoreLast1d)
        val textViewHighScoreLast2d = findViewById<TextView>(R.id.textViewHighScoreLast2d)
        val textViewHighScoreLast3d = findViewById<TextView>(R.id.textViewHighScoreLast3d)
        val textViewHighScoreLast4d = findViewById<TextView>(R.id.textViewHighScoreLast4d)
        val textViewHighScoreLast5d = findViewById<TextView>(R.id.textViewHighScoreLast5d)

        val textViewHighScoreLast1n = findViewById<TextView>(R.id.textViewHighScoreLast1n)
        val textViewHighScoreLast2n = findViewById<TextView>(R.id.textViewHighScoreLast2n)
        val textViewHighScoreLast3n = findViewById<TextView>(R.id.textViewHighScoreLast3n)
        val textViewHighScoreLast4n = findViewById<TextView>(R.id.textViewHighScoreLast4n)
        val textViewHighScoreLast5n = findViewById<TextView>(R.id.textViewHighScoreLast5n)

        // Same twenty-slot order; only the entry for the played slot is made visible and given the
        // new score.
        val listtextViewHighScoreLasts = listOf(textViewHighScoreLast1, textViewHighScoreLast2, textViewHighScoreLast3, textViewHighScoreLast4, textViewHighScoreLast5,
            textViewHighScoreLast6, textViewHighScoreLast7, textViewHighScoreLast8, textViewHighScoreLast9, textViewHighScoreLast10,
            textViewHighScoreLast1d, textViewHighScoreLast2d, textViewHighScoreLast3d, textViewHighScoreLast4d, textViewHighScoreLast5d,
            textViewHighScoreLast1n, textViewHighScoreLast2n, textViewHighScoreLast3n, textViewHighScoreLast4n, textViewHighScoreLast5n)

        val imagebViewArrowSmall1 = findViewById<ImageView>(R.id.imageViewArrowSmall1)
        val imagebViewArrowSmall2 = findViewById<ImageView>(R.id.imageViewArrowSmall2)
        val imagebViewArrowSmall3 = findViewById<ImageView>(R.id.imageViewArrowSmall3)
        val imagebViewArrowSmall4 = findViewById<ImageView>(R.id.imageViewArrowSmall4)
        val imagebViewArrowSmall5 = findViewById<ImageView>(R.id.imageViewArrowSmall5)
        val imagebViewArrowSmall6 = findViewById<ImageView>(R.id.imageViewArrowSmall6)
        val imagebViewArrowSmall7 = findViewById<ImageView>(R.id.imageViewArrowSmall7)
        val imagebViewArrowSmall8 = findViewById<ImageView>(R.id.imageViewArrowSmall8)
        val imagebViewArrowSmall9 = findViewById<ImageView>(R.id.imageViewArrowSmall9)
        val imagebViewArrowSmall10 = findViewById<ImageView>(R.id.imageViewArrowSmall10)

        val imagebViewArrowSmall1d = findViewById<ImageView>(R.id.imageViewArrowSmall1d)
        val imagebViewArrowSmall2d = findViewById<ImageView>(R.id.imageViewArrowSmall2d)
        val imagebViewArrowSmall3d = findViewById<ImageView>(R.id.imageViewArrowSmall3d)
        val imagebViewArrowSmall4d = findViewById<ImageView>(R.id.imageViewArrowSmall4d)
        val imagebViewArrowSmall5d = findViewById<ImageView>(R.id.imageViewArrowSmall5d)

        val imagebViewArrowSmall1n = findViewById<ImageView>(R.id.imageViewArrowSmall1n)
        val imagebViewArrowSmall2n = findViewById<ImageView>(R.id.imageViewArrowSmall2n)
        val imagebViewArrowSmall3n = findViewById<ImageView>(R.id.imageViewArrowSmall3n)
        val imagebViewArrowSmall4n = findViewById<ImageView>(R.id.imageViewArrowSmall4n)
        val imagebViewArrowSmall5n = findViewById<ImageView>(R.id.imageViewArrowSmall5n)

        // Same twenty-slot order; the arrow at the played slot's index is shown next to its last
        // score.
        val listimageViewArrowSmalls = listOf(imagebViewArrowSmall1, imagebViewArrowSmall2, imagebViewArrowSmall3,
            imagebViewArrowSmall4, imagebViewArrowSmall5, imagebViewArrowSmall6, imagebViewArrowSmall7, imagebViewArrowSmall8,
            imagebViewArrowSmall9, imagebViewArrowSmall10,
            imagebViewArrowSmall1d, imagebViewArrowSmall2d, imagebViewArrowSmall3d,
            imagebViewArrowSmall4d, imagebViewArrowSmall5d,
            imagebViewArrowSmall1n, imagebViewArrowSmall2n, imagebViewArrowSmall3n,
            imagebViewArrowSmall4n, imagebViewArrowSmall5n)

        val sumFile = File(filesDir, "scoresum.dat")
        sumFile.bufferedReader().use {
            val lines = sumFile.readLines()
            for (i in 0..19) {
                listTextViewSums[i].text = lines[i]
                summArr[i] = lines[i].toInt()
            }
        }

        // The whole file text becomes level. For example, "03" gives slot 3 and index 2, while
        // "11" gives index 10. A single-character text such as "5" stays "5" after take(2).
        val levelFile = File(filesDir, "level.dat")
        levelFile.bufferedReader().use {
            level = levelFile.readText()
        }
        // the first two characters hold the number of the level just played
        val levelOne = level.take(2)

        // Defaults to 0, so opening the screen without a score adds nothing to a total and beats
        // no stored best.
        score = intent.getIntExtra("score",   0)

        // A level of 0 means no slot was just played. No arrow or last score is shown, the index
        // check below matches no slot, and no sum is added. For level "03" with score 40, index 2
        // gets its arrow and the text "40".
        if (levelOne.toInt() > 0) {
            listimageViewArrowSmalls[levelOne.toInt()-1].visibility = View.VISIBLE
            listtextViewHighScoreLasts[levelOne.toInt()-1].visibility = View.VISIBLE
            listtextViewHighScoreLasts[levelOne.toInt()-1].text = score.toString()
            listtextViewHighScoreLasts[levelOne.toInt()-1].isFocused
        }

        // Each slot shows its stored best score. Only the played slot can take score instead, and
        // only when score is strictly higher. A tie keeps the stored value and leaves the file
        // unchanged.
        val maxFile = File(filesDir, "scoremax.dat")
        // Becomes 1 only when the played slot's stored best is beaten, which triggers the rewrite
        // of scoremax.dat below.
        var flgNewScore =  0
        maxFile.bufferedReader().use {
            val lines = maxFile.readLines()
            for (i in 0..19) {
                val line = lines[i]
                // Uses the same n-1 mapping as the arrow lists. For example, stored "50" and score
                // 60 at this index show 60, store 60 and set the flag. A score of 50 keeps 50 and
                // leaves the flag at 0.
                if (i == levelOne.toInt()-1) {
                    if (score > line.toInt()) {
                        listTextViewMaxs[i].text = score.toString()
                        scoreMaxArr[i] = score
                        flgNewScore = 1
                    } else {
                        listTextViewMaxs[i].text = line
                        scoreMaxArr[i] = line.toInt()
                    }
                }  else {
                    listTextViewMaxs[i].text = line
                    scoreMaxArr[i] = line.toInt()
                }
            }
        }
        // Rewrites all twenty maxima, one integer per line, in the same format the read loop
        // expects. printWriter replaces the previous file contents.
        if (flgNewScore == 1) {
            maxFile.printWriter().use { out ->
                for (line in scoreMaxArr) {
                    out.println("$line")
                }
            }
        }

        // The running total grows on every visit with a played slot, even when the score sets no
        // record, but not when the screen is only recreated (a rotation). For example, a stored
        // 120 plus a score of 35 gives 155.
        if (savedInstanceState == null && levelOne.toInt() > 0) summArr[levelOne.toInt()-1] =  summArr[levelOne.toInt()-1] + score

        // Runs on every creation, including a recreation where nothing was added. In that case the
        // same values are written back unchanged.
        sumFile.printWriter().use { out ->
            for (line in summArr) {
                out.println("$line")
            }
        }

        // Refreshes the sum views from summArr, since the read loop showed the totals from before
        // the played score was added.
        for (i in 0..19) {
            listTextViewSums[i].text = summArr[i].toString()
        }
    }

    /**
     * Starts TitleActivity, hides every last-score view and arrow and finishes this screen, so
     * the back stack does not grow by it.
     */
    fun titleBackIn(){
        // Starts the title screen first; the view changes and finish below then apply to this
        // activity.
        val intent = Intent(this, TitleActivity::class.java)
        startActivity(intent)

        // Looks the views up again because the lists built in onCreate are local to that method.
        // The order matches them: ten plain, five "d", five "n".
        val listtextViewHighScoreLasts = listOf(findViewById<TextView>(R.id.textViewHighScoreLast1),
            findViewById<TextView>(R.id.textViewHighScoreLast2), findViewById<TextView>(R.id.textViewHighScoreLast3), findViewById<TextView>(R.id.textViewHighScoreLast4),
            findViewById<TextView>(R.id.textViewHighScoreLast5), findViewById<TextView>(R.id.textViewHighScoreLast6), findViewById<TextView>(R.id.textViewHighScoreLast7),
            findViewById<TextView>(R.id.textViewHighScoreLast8), findViewById<TextView>(R.id.textViewHighScoreLast9), findViewById<TextView>(R.id.textViewHighScoreLast10),
            findViewById<TextView>(R.id.textViewHighScoreLast1d), findViewById<TextView>(R.id.textViewHighScoreLast2d),
            findViewById<TextView>(R.id.textViewHighScoreLast3d), findViewById<TextView>(R.id.textViewHighScoreLast4d), findViewById<TextView>(R.id.textViewHighScoreLast5d),
            findViewById<TextView>(R.id.textViewHighScoreLast1n), findViewById<TextView>(R.id.textViewHighScoreLast2n),
            findViewById<TextView>(R.id.textViewHighScoreLast3n), findViewById<TextView>(R.id.textViewHighScoreLast4n), findViewById<TextView>(R.id.textViewHighScoreLast5n))

        val listimageViewArrowSmalls = listOf(
            findViewById<ImageView>(R.id.imageViewArrowSmall1),
            findViewById<ImageView>(R.id.imageViewArrowSmall2), findViewById<ImageView>(R.id.imageViewArrowSmall3),
            findViewById<ImageView>(R.id.imageViewArrowSmall4), findViewById<ImageView>(R.id.imageViewArrowSmall5),
            findViewById<ImageView>(R.id.imageViewArrowSmall6), findViewById<ImageView>(R.id.imageViewArrowSmall7),
            findViewById<ImageView>(R.id.imageViewArrowSmall8), findViewById<ImageView>(R.id.imageViewArrowSmall9),
            findViewById<ImageView>(R.id.imageViewArrowSmall10),
            findViewById<ImageView>(R.id.imageViewArrowSmall1d), findViewById<ImageView>(R.id.imageViewArrowSmall2d),
            findViewById<ImageView>(R.id.imageViewArrowSmall3d), findViewById<ImageView>(R.id.imageViewArrowSmall4d),
            findViewById<ImageView>(R.id.imageViewArrowSmall5d),
            findViewById<ImageView>(R.id.imageViewArrowSmall1n), findViewById<ImageView>(R.id.imageViewArrowSmall2n),
            findViewById<ImageView>(R.id.imageViewArrowSmall3n), findViewById<ImageView>(R.id.imageViewArrowSmall4n),
            findViewById<ImageView>(R.id.imageViewArrowSmall5n))

        // Hides all twenty last-score texts and arrows, whichever one was made visible in
        // onCreate.
        for(i in 0..19) {
            listtextViewHighScoreLasts[i].visibility = View.GONE
            listimageViewArrowSmalls[i].visibility = View.GONE
        }
        // Closes this activity, so returning from the title screen does not land on it.
        finish()

    }

    /**
     * Takes a View so it can serve as a click handler. The argument is not used, and the work is
     * shared with the back key through titleBackIn.
     */
    fun titleBack(view: View) {
        titleBackIn()
    }
}
