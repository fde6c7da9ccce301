/*
 * Holds the first operand of the current task in several ranges.
 */
package bvv.pro

class NumberInt1{
    var xdm = 0
    var x = 0
    var x10 = 0
    var x1020 = 0
    var x2010 = 0
}
