/*
 * Holds the running score, which MainNegActivity changes per answer and passes to LastActivity.
 */
package bvv.pro

class CountScore {
    var x = 0
}
