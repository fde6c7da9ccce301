package bvv.pro

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import java.io.File

/**
 * Result of the last round: its score, the counts of right, empty and wrong answers from
 * examples.dat and the coloured history from last.dat. The score is handed on to the high scores.
 */
class LastActivity : AppCompatActivity() {
    /**
     * Kept so highScoresStart hands on the same score that is shown, whether it came from the
     * intent or from score.dat.
     */
    private var score = 0

    /**
     * Back leads to the title instead of returning to the screen that opened this one.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, TitleActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_last)
        // The drills pass the score; the title passes none, and then the saved one is shown.
        score = if (intent.hasExtra("score")) intent.getIntExtra("score", 0)
                else File(filesDir, "score.dat").readText().toInt()
        // Needs at least three lines: right, no answer and wrong, in that order. Fewer lines
        // throw.
        val examples = File(filesDir, "examples.dat").readLines()
        findViewById<TextView>(R.id.textViewLastScore).text = "Score: $score"
        findViewById<TextView>(R.id.textViewExamples).text =
            "Right: ${examples[0]}\nNo answer: ${examples[1]}\nWrong: ${examples[2]}"
        // Each task in last.dat is coloured markup ending in "<br>", which becomes a line break
        // here.
        findViewById<TextView>(R.id.textViewLast).text =
            HtmlCompat.fromHtml(File(filesDir, "last.dat").readText(), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    fun highScoresStart(view: View) {
        val intent = Intent(this, HighScoresActivity::class.java)
        intent.putExtra("score", score)
        startActivity(intent)
    }

    fun titleBack(view: View) {
        startActivity(Intent(this, TitleActivity::class.java))
        finish()
    }
}
