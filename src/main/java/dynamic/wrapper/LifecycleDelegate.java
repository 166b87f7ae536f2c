package dynamic.wrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.annotations.ElementMarker;

/**
 * Mirrors the fragment lifecycle callbacks of the same names. savedInstanceState is null when
 * there is no saved state, and onCreateView must return a view, never null.
 */
@ElementMarker
public interface LifecycleDelegate {
   @ElementMarker
   void onCreate(@Nullable Bundle savedInstanceState);

   @NonNull
   @ElementMarker
   View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

   @ElementMarker
   void onResume();

   @ElementMarker
   void onPause();

   @ElementMarker
   void onStart();

   @ElementMarker
   void onStop();

   @ElementMarker
   void onDestroyView();

   @ElementMarker
   void onDestroy();

   @ElementMarker
   void onLowMemory();

   @ElementMarker
   void onInflate(@NonNull Activity activity, @NonNull Bundle attributes, @Nullable Bundle savedInstanceState);

   @ElementMarker
   void onSaveInstanceState(@NonNull Bundle outState);
}
