/*
 * Inflates fragment_delete_apps, attaches it to the parent only on request, and then looks up
 * rv_apps and delete_button once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.meltavik.cleaner.phonemaster.R;

/** View binding of layout fragment_delete_apps, written by hand (no data-binding compiler here). */
public final class FragmentDeleteAppsBinding {
    public final View root;
    public final RecyclerView rvApps;
    public final Button deleteButton;

    private FragmentDeleteAppsBinding(View root) {
        this.root = root;
        this.rvApps = root.findViewById(R.id.rv_apps);
        this.deleteButton = root.findViewById(R.id.delete_button);
    }

    public View getRoot() {
        return root;
    }

    public static FragmentDeleteAppsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but false builds the root's layout params from that parent
        // without adding the view; the addView below attaches it separately.
        View root = inflater.inflate(R.layout.fragment_delete_apps, parent, false);
        if (attachToParent) {
            // Only reached when attachToParent is true, and then parent must not be null or
            // addView throws.
            parent.addView(root);
        }
        return new FragmentDeleteAppsBinding(root);
    }
}
