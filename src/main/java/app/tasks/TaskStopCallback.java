/*
 * Activity lifecycle hook that cancels pending task listeners when the activity stops. getOrCreate
 * reuses the callback already stored under the "TaskOnStopCallback" key on the activity's
 * lifecycle fragment, or builds one whose constructor registers itself under that key. Listeners
 * are held through weak references, so collected ones are skipped. onStop cancels every live one
 * and then empties the list, so a listener added later waits for the next stop.
 */
package app.tasks;

import android.app.Activity;

import androidx.annotation.MainThread;
import com.google.android.gms.common.api.internal.LifecycleFragment;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class TaskStopCallback extends LifecycleCallback {

    /**
     * Guarded by its own monitor, because addListener is not restricted to the main thread while
     * onStop is annotated for it.
     */
    public final List<WeakReference<Listener<?>>> pendingListeners = new ArrayList<>();

    public TaskStopCallback(LifecycleFragment fragment) {
        super(fragment);
        mLifecycleFragment.addCallback("TaskOnStopCallback", this);
    }

    public static TaskStopCallback getOrCreate(Activity activity) {
        LifecycleFragment fragment = LifecycleCallback.getFragment(activity);
        TaskStopCallback call =
                fragment.getCallbackOrNull("TaskOnStopCallback", TaskStopCallback.class);
        if (call == null) {
            call = new TaskStopCallback(fragment);
        }
        return call;
    }

    @Override
    @MainThread
    public final void onStop() {
        synchronized (pendingListeners) {
            for (WeakReference<Listener<?>> ref : pendingListeners) {
                Listener<?> listener = ref.get();
                if (listener != null) {
                    listener.cancel();
                }
            }
            pendingListeners.clear();
        }
    }

    public final <T> void addListener(Listener<T> listener) {
        synchronized (pendingListeners) {
            pendingListeners.add(new WeakReference<Listener<?>>(listener));
        }
    }
}
