/*
 * Prompt of the current task, for example "7 - (-3) = ".
 */
package bvv.pro

class TaskStr{
    var x = ""
}
