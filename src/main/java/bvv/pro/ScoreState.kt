/*
 * Holds the running score, changed by each checked answer.
 */
package bvv.pro

class ScoreState {
    var x: Int = 0
}
