/*
 * Holds the first operand's random base values and derived decimal forms.
 */
package bvv.pro

class FirstNumberState {
    var x: Float = 0f
    var x10: Float = 0f
    var x10d: Float = 0f
    var xd: Float = 0f
    var xdm: Float = 0f
}
