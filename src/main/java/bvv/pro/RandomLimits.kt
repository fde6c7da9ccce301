/*
 * Upper bounds and exponent range used when generating random task operands.
 */
package bvv.pro

class RandomLimits {
    var x: Int = 10
    var x100: Int = 100
    var l: Int = 4
    var l10: Int = 9
    var exp3: Int = 3
}
