/*
 * Two-method listener for reacting when a choice is confirmed or cancelled.
 */
package app.callback

interface ConfirmListener {
    fun onConfirm()
    fun onCancel()
}
