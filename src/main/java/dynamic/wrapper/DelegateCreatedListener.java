/*
 * Callback interface with one method that receives a non-null LifecycleDelegate of type T.
 */
package dynamic.wrapper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface DelegateCreatedListener<T extends LifecycleDelegate> {
   @KeepForSdk
   void onDelegateCreated(@NonNull T delegate);
}
