/*
 * Upper bounds passed to Random.nextInt when operands and levels are drawn.
 */
package bvv.pro

class RandomMax {
    var x = 20
    var x30 = 30
    var x40 = 40
    var l = 4
    var l10 = 9
    var exp3 = 3
}
