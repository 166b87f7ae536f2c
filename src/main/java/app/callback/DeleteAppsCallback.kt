/*
 * Receives the adapter's selection lists on delete and the checked count on each toggle.
 */
package app.callback

import android.net.Uri

interface DeleteAppsCallback {
    fun onDelete(
        selectedIds: ArrayList<Int>,
        selectedUris: ArrayList<Uri>,
        selectedPositions: ArrayList<Int>
    )
    fun onSelectionChanged(selectedCount: Int)
}
