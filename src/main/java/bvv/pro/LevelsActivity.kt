/*
 * Shows a set of level buttons and, when one is pressed, saves the chosen level as text in
 * level.dat in the app's private files directory, then opens one of three game screens. Buttons 1
 * to 10 write "1" to "10" and open MainActivity. D1 to D5 write "11" to "15" and open
 * MainDecActivity. N1 to N5 write "16" to "20" and open MainNegActivity. No Intent extras are set,
 * so the file carries the choice between screens, and the write finishes before the next screen
 * starts. A separate handler returns to TitleActivity.
 */
package bvv.pro

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import kotlin.io.use

class LevelsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // The layout has to be set before any findViewById call below, or the button lookups would
        // return null and the listener setup would fail.
        setContentView(R.layout.activity_levels)
            //レベルの保存先ファイルオブジェクト宣言
        var levelFile = File(filesDir,"level.dat")

        //ボタンイベント
        findViewById<Button>(R.id.button1).setOnClickListener{
            //レベル1の時にMainActivityに遷移
            var newLine = "1"
            // printWriter() truncates the file, so each press replaces the last level instead of
            // adding to it. For example, pressing button10 leaves exactly the two characters "10"
            // with no newline. use closes the writer before the next screen starts. If the write
            // throws, use still closes the writer, the exception leaves the listener, and no
            // screen opens.
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            // Runs only after the file is closed, so the started screen can read the level just
            // saved.
            taskMainStart()
        }
        findViewById<Button>(R.id.button2).setOnClickListener{
            //レベル2の時にMainActivityに遷移
            var newLine = "2"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainStart()
        }
        findViewById<Button>(R.id.button3).setOnClickListener{
            //レベル3の時にMainActivityに遷移
            var newLine = "3"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainStart()
        }
        findViewById<Button>(R.id.button4).setOnClickListener{
            //レベル4の時にMainActivityに遷移
            var newLine = "4"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainStart()
        }
        findViewById<Button>(R.id.button5).setOnClickListener{
            //レベル5の時にMainActivityに遷移
            var newLine = "5"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainStart()
        }
        findViewById<Button>(R.id.button6).setOnClickListener{
            //レベル6の時にMainActivityに遷移
            var newLine = "6"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainStart()
        }
        findViewById<Button>(R.id.button7).setOnClickListener{
            //レベル7の時にMainActivityに遷移
            var newLine = "7"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainStart()
        }
        findViewById<Button>(R.id.button8).setOnClickListener{
            //レベル8の時にMainActivityに遷移
            var newLine = "8"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainStart()
        }
        findViewById<Button>(R.id.button9).setOnClickListener{
            //レベル9の時にMainActivityに遷移
            var newLine = "9"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainStart()
        }
        findViewById<Button>(R.id.button10).setOnClickListener{
            //レベル10の時にMainActivityに遷移
            var newLine = "10"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainStart()
        }


        // D codes continue from 11 instead of restarting at 1. This keeps every button's value
        // distinct in the one shared file. For example, D1 saves "11", not "1", so it cannot be
        // confused with level 1.
        findViewById<Button>(R.id.buttonD1).setOnClickListener{
            //レベルD1の時にMainDecActivityに遷移
            var newLine = "11"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainDecStart()
        }
        findViewById<Button>(R.id.buttonD2).setOnClickListener{
            //レベルD2の時にMainDecActivityに遷移
            var newLine = "12"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainDecStart()
        }
        findViewById<Button>(R.id.buttonD3).setOnClickListener{
            //レベルD3の時にMainDecActivityに遷移
            var newLine = "13"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainDecStart()
        }
        findViewById<Button>(R.id.buttonD4).setOnClickListener{
            //レベルD4の時にMainDecActivityに遷移
            var newLine = "14"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainDecStart()
        }
        findViewById<Button>(R.id.buttonD5).setOnClickListener{
            //レベルD5の時にMainDecActivityに遷移
            var newLine = "15"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainDecStart()
        }

        // N codes continue from 16 after the D range, so the twenty buttons write twenty different
        // values.
        findViewById<Button>(R.id.buttonN1).setOnClickListener{
            //レベルN1の時にMainNegActivityに遷移
            var newLine = "16"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainNegStart()
        }
        findViewById<Button>(R.id.buttonN2).setOnClickListener{
            //レベルN2の時にMainNegActivityに遷移
            var newLine = "17"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainNegStart()
        }
        findViewById<Button>(R.id.buttonN3).setOnClickListener{
            //レベルN3の時にMainNegActivityに遷移
            var newLine = "18"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainNegStart()
        }
        findViewById<Button>(R.id.buttonN4).setOnClickListener{
            //レベルN4の時にMainNegActivityに遷移
            var newLine = "19"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainNegStart()
        }
        findViewById<Button>(R.id.buttonN5).setOnClickListener{
            //レベルN5の時にMainNegActivityに遷移
            var newLine = "20"
            levelFile.printWriter().use { out ->
                out.print(newLine) }
            taskMainNegStart()
        }
    }
    /**
     * Starts MainActivity with an Intent that carries no data; the level comes only from
     * level.dat. This activity is not finished, so it stays on the back stack.
     */
    fun taskMainStart() {
        //画面遷移メソッドをセット
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }
    /**
     * Like taskMainStart, but it opens MainDecActivity for the codes 11 to 15.
     */
    fun taskMainDecStart() {
        //画面遷移メソッドをセット
        val intent = Intent(this, MainDecActivity::class.java)
        startActivity(intent)
    }
    /**
     * Like taskMainStart, but it opens MainNegActivity for the codes 16 to 20.
     */
    fun taskMainNegStart() {
        //画面遷移メソッドをセット
        val intent = Intent(this, MainNegActivity::class.java)
        startActivity(intent)
    }


    //戻るボタンイベント
    fun titleBack(view: View) {
        // The View parameter is not read. It fits the form of a click handler bound by name from a
        // layout.
        val intent = Intent(this, TitleActivity::class.java)
        // Starts a new TitleActivity without finishing this one, so this screen stays underneath
        // it on the back stack.
        startActivity(intent)
    }
}
