/*
 * Inflates activity_main with no parent and resolves its four child views once, in the private
 * constructor. inflate is therefore the only way to get an instance. Each field keeps what
 * findViewById returned at that moment, which is null when an id is missing from the layout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meltavik.cleaner.phonemaster.R;

/** View binding of layout activity_main, written by hand (no data-binding compiler here). */
public final class ActivityMainBinding {
    public final FrameLayout root;
    public final View placeholderView;
    public final View contentView;
    public final View overlayView;
    public final BottomNavigationView bottomNavigation;

    private ActivityMainBinding(FrameLayout root) {
        this.root = root;
        this.placeholderView = root.findViewById(R.id.placeholder_view);
        this.contentView = root.findViewById(R.id.content_view);
        this.overlayView = root.findViewById(R.id.overlay_view);
        this.bottomNavigation = root.findViewById(R.id.bottom_navigation);
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // The layout's root element must be a FrameLayout or the cast throws ClassCastException.
        // With a null parent nothing is attached, so the caller hands getRoot() to setContentView
        // or a parent itself.
        return new ActivityMainBinding((FrameLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
