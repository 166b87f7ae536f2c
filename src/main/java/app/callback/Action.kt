/*
 * Callback with one optional step; perform does nothing unless overridden.
 */
package app.callback

interface Action {
    fun perform() {}
}
