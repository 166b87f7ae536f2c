/*
 * Two level hooks, both no-op by default; process defaults to false.
 */
package app.callback

interface Regulator {
    fun regulate(process : Boolean = false, level: Int) {}
    fun regulateCPUAnim(process: Boolean = false, level : Int) {}
}
