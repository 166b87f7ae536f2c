package dynamic.wrapper;

import Annotations.NonNull;

import app.annotations.ElementMarker;

/**
 * Called with the delegate once it exists; the argument is declared non-null.
 */
@ElementMarker
public interface DelegateCreatedListener<T extends LifecycleDelegate> {
   @ElementMarker
   void onDelegateCreated(@NonNull T delegate);
}
