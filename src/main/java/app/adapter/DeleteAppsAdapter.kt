/*
 * Shows each app as a row with icon, name, size and a checkbox, and tracks which rows are checked.
 * Checking a row sets its model's selected flag and appends its model index, adapter position and
 * package URI to three lists while raising a counter. Unchecking lowers the counter and removes
 * the matching entries. Every toggle reports the count through the callback and rebinds the
 * fragment's delete button, which hands the lists to onDelete and then empties them and resets the
 * count.
 */
package app.adapter

import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.callback.DeleteAppsCallback
import com.google.android.material.checkbox.MaterialCheckBox
import com.sc.ahyd.clean.R
import com.meltavik.cleaner.phonemaster.models.AppsModel
import fragments.DeleteAppsFragment

class DeleteAppsAdapter(context: Context, deleteAppsModels: List<AppsModel>,deleteAppsCallback: DeleteAppsCallback,
                        fragmentDeleteApps: DeleteAppsFragment) :
    RecyclerView.Adapter<DeleteAppsAdapter.AppViewHolder?>() {
    /**
     * Number of checked rows. It is only lowered while above zero.
     */
    var selectedCount = 0
    /**
     * Model index values of checked rows. Together with selectedIds and selectedUris it is
     * appended and pruned on each toggle.
     */
    var selectedPositions = ArrayList<Int>()
    var selectedIds = ArrayList<Int>()
    var selectedUris = ArrayList<Uri>()
    var appsModels: List<AppsModel>
    var context: Context
    var deleteCallback : DeleteAppsCallback = deleteAppsCallback
    var fragment: DeleteAppsFragment
    override fun getItemCount(): Int {
        return appsModels.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return AppViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_apps, parent, false))
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val appName = appsModels[position].appName
        val packageName = appsModels[position].packageName
        val appSize = appsModels[position].size
        // The recycled holder still carries the previous row's listener, so it is detached first;
        // otherwise setting isChecked below would fire it for the wrong row.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = appsModels[position].selected
        val modelIndex = appsModels[position].index
        val appIcon = appsModels[position].icon

        holder.iconView.setImageDrawable(appIcon)
        holder.nameText.text = appName
        holder.sizeText.text = appSize.toString()
        // A row tap goes through performClick, so it toggles through the same checkbox listener as
        // a direct tap.
        holder.rowLayout.setOnClickListener { holder.checkBox.performClick() }
        // The listener captures the position and packageName from this bind, so a toggle updates
        // the model that was bound here.
        holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            appsModels[position].selected = isChecked
            val packageUri = Uri.parse("package:$packageName")
            // the fragment's delete button hands the current selection to the callback
            fragment.binding.deleteButton.setOnClickListener {
                deleteCallback.onDelete(
                    selectedIds,
                    selectedUris,
                    selectedPositions
                )
                selectedUris.clear()
                selectedIds.clear()
                selectedPositions.clear()
                selectedCount = 0
            }
            if (isChecked) {
                // The two lists hold different keys. For example, a row shown at adapter position
                // 3 whose model index is 7 adds 7 here and 3 to selectedIds.
                selectedPositions.add(modelIndex)
                selectedCount += 1
                selectedIds.add(holder.adapterPosition)
                selectedUris.add(packageUri)
                deleteCallback.onSelectionChanged(selectedCount)
            } else {
                // This guard keeps the count from going below zero when an uncheck arrives after
                // the delete button has already reset it.
                if (selectedCount != 0) {
                    selectedCount -= 1
                }
                deleteCallback.onSelectionChanged(selectedCount)
                // Kotlin's removeAll runs on every API level; it drops every matching entry,
                // duplicates included.
                selectedPositions.removeAll { it: Int -> it == modelIndex }
                // The match uses the holder's current adapter position, so an entry stored under
                // an older position is not removed.
                selectedIds.removeAll { it: Int -> it == holder.adapterPosition }
                selectedUris.removeAll { it: Uri -> it == packageUri }
            }
        }
    }

    inner class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var nameText: TextView = view.findViewById(R.id.tv_app_name)
        var sizeText: TextView = view.findViewById(R.id.tv_app_size)
        var rowLayout: ConstraintLayout = view.findViewById(R.id.cl_full)
        var iconView: ImageView = view.findViewById(R.id.iv_app_icon)
        var checkBox: MaterialCheckBox = view.findViewById(R.id.mcb_delete_apps)

    }

    init {
        this.appsModels = deleteAppsModels
        this.context = context
        this.fragment = fragmentDeleteApps
    }
}
