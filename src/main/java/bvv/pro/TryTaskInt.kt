/*
 * The player's answer: typed text s, parsed value x, and flag f.
 */
package bvv.pro

class TryTaskInt{
    var x = 0
    var s = ""
    var f = false
    var fdec = false
}
