/*
 * Holds the current task text shown before the typed answer.
 */
package bvv.pro

class TaskState {
    var x: String = ""
}
