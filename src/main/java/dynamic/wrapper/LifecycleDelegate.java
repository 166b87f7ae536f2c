/*
 * Declares the lifecycle callbacks a delegate receives: creation, view creation and teardown,
 * start, resume, pause, stop, destruction, low memory, inflation from layout attributes, and state
 * saving. The interface itself enforces no call order, so the caller decides when each one runs.
 */
package dynamic.wrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface LifecycleDelegate {
   @KeepForSdk
   void onCreate(@Nullable Bundle savedInstanceState);

   /**
    * Implementations must return a view, never null, per the annotation.
    */
   @NonNull
   @KeepForSdk
   View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

   @KeepForSdk
   void onResume();

   @KeepForSdk
   void onPause();

   @KeepForSdk
   void onStart();

   @KeepForSdk
   void onStop();

   @KeepForSdk
   void onDestroyView();

   @KeepForSdk
   void onDestroy();

   @KeepForSdk
   void onLowMemory();

   @KeepForSdk
   void onInflate(@NonNull Activity activity, @NonNull Bundle attributes, @Nullable Bundle savedInstanceState);

   @KeepForSdk
   void onSaveInstanceState(@NonNull Bundle outState);
}
