/*
 * Combines all three outcome listeners so that one object can be registered for success, failure
 * and cancellation.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

public interface TaskListener<T> extends OnSuccessListener<T>, OnCanceledListener, OnFailureListener {
}
