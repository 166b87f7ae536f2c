/*
 * Builds its list once, in onViewCreated. Every installed application without FLAG_SYSTEM becomes
 * an AppsModel with its label, package name, icon, APK size and position, and the list goes to
 * DeleteAppsAdapter with this fragment passed in. The adapter reports selection counts through
 * onSelectionChanged, which enables and relabels the delete button. It reports delete requests
 * through onDelete, which starts one ACTION_DELETE activity per selected Uri.
 */
package fragments

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.DeleteAppsAdapter
import app.callback.DeleteAppsCallback
import com.meltavik.cleaner.phonemaster.R
import com.meltavik.cleaner.phonemaster.models.AppsModel
import databinding.FragmentDeleteAppsBinding
import java.io.File

/**
 * Lists the installed user apps with DeleteAppsAdapter; the delete button asks the system to
 * uninstall each selected package.
 */
class DeleteAppsFragment : Fragment(), DeleteAppsCallback {
    lateinit var binding: FragmentDeleteAppsBinding
    val apps = ArrayList<AppsModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDeleteAppsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pm = requireContext().packageManager
        // Flag 0 asks for no extra metadata. The filter keeps only apps outside the system image;
        // an updated system app still carries FLAG_SYSTEM, so it is left out too.
        pm.getInstalledApplications(0)
            .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 }
            .forEach { info ->
                apps.add(AppsModel().apply {
                    appName = pm.getApplicationLabel(info).toString()
                    packageName = info.packageName
                    icon = pm.getApplicationIcon(info)
                    // Size is the length in bytes of the APK at sourceDir, or 0 when sourceDir is
                    // null; File.length() also gives 0 for a path that cannot be read.
                    size = (info.sourceDir?.let { File(it).length() } ?: 0L).toInt()
                    // apps.size is read before add, so the first app gets index 0, the second 1,
                    // and so on, matching each one's position in apps.
                    index = apps.size
                })
            }
        // Runs before the adapter exists, so the button starts disabled with 0 in its label.
        onSelectionChanged(0)
        binding.rvApps.layoutManager = LinearLayoutManager(requireContext())
        binding.rvApps.adapter = DeleteAppsAdapter(requireContext(), apps, this, this)
    }

    override fun onDelete(selectedIds: ArrayList<Int>, selectedUris: ArrayList<Uri>, selectedPositions: ArrayList<Int>) {
        // Each Uri opens its own system uninstall screen; ACTION_DELETE reads the package from a
        // package: scheme data Uri. The apps list is not changed here.
        selectedUris.forEach { startActivity(Intent(Intent.ACTION_DELETE, it)) }
    }

    override fun onSelectionChanged(selectedCount: Int) {
        binding.deleteButton.isEnabled = selectedCount > 0
        // delete_apps is a format string with one placeholder, which is filled with the count;
        // with 3 selected, it shows 3 and the button is enabled.
        binding.deleteButton.text = getString(R.string.delete_apps, selectedCount)
    }
}
