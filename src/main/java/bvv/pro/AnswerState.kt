/*
 * Holds the typed answer text, its parsed value, and entry flags.
 */
package bvv.pro

class AnswerState {
    var f: Boolean = false
    var fdec: Boolean = false
    var x: Float = 0f
    var s: String = ""
}
