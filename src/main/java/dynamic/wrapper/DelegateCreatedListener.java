package dynamic.wrapper;

import androidx.annotation.NonNull;

import app.annotations.ElementMarker;

/**
 * Called with the delegate once it exists; the argument is declared non-null.
 */
@ElementMarker
public interface DelegateCreatedListener<T extends LifecycleDelegate> {
   @ElementMarker
   void onDelegateCreated(@NonNull T delegate);
}
