/*
 * Adapts a framework android.app.Fragment to the FragmentWrapper binder interface so its state can
 * be read and changed through a binder. Each method forwards to the wrapped fragment. The
 * activity, resources and view are wrapped with ObjectWrapper2.wrap, parent and target fragments
 * are wrapped again through fromFragment, and views passed in are unwrapped and cast back to View.
 * Nothing is cached, so every getter reads the fragment at the moment of the call.
 */
package dynamic.wrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.common.internal.Preconditions;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * NewApi lint warnings are suppressed for the framework Fragment calls made in this class.
 */
@SuppressLint({"NewApi"})
@KeepForSdk
public final class FrameworkFragmentWrapper extends FragmentWrapper.FragmentWrapperStub {
   // The wrapped fragment, read or changed by every method. It is public and non-final, so
   // reassigning it redirects all later calls.
   public Fragment fragment;

   public FrameworkFragmentWrapper(Fragment fragment) {
      this.fragment = fragment;
   }

   // Maps null to null, so an absent parent or target fragment comes back as null. A new wrapper
   // is built on each call, so two lookups of the same fragment give distinct wrapper objects.
   @KeepForSdk
   @Nullable
   public static FrameworkFragmentWrapper fromFragment(@Nullable Fragment fragment) {
      return fragment != null ? new FrameworkFragmentWrapper(fragment) : null;
   }

   @Override
   public final int getId() {
      return this.fragment.getId();
   }

   @Override
   public final int getTargetRequestCode() {
      return this.fragment.getTargetRequestCode();
   }

   @Override
   @Nullable
   public final Bundle getArguments() {
      return this.fragment.getArguments();
   }

   @Override
   @NonNull
   public final ObjectWrapper getResources() {
      return ObjectWrapper2.wrap(this.fragment.getResources());
   }

   @Override
   @Nullable
   public final FragmentWrapper getParentFragment() {
      // The parent is wrapped in its own FrameworkFragmentWrapper, letting a remote caller walk up
      // the fragment tree one binder at a time.
      return fromFragment(this.fragment.getParentFragment());
   }

   @Override
   @NonNull
   public final ObjectWrapper getActivity() {
      return ObjectWrapper2.wrap(this.fragment.getActivity());
   }

   @Override
   @NonNull
   public final ObjectWrapper getView() {
      return ObjectWrapper2.wrap(this.fragment.getView());
   }

   @Override
   @Nullable
   public final String getTag() {
      return this.fragment.getTag();
   }

   @Override
   @Nullable
   public final FragmentWrapper getTargetFragment() {
      return fromFragment(this.fragment.getTargetFragment());
   }

   @Override
   public final boolean isRemoving() {
      return this.fragment.isRemoving();
   }

   @Override
   public final boolean isAdded() {
      return this.fragment.isAdded();
   }

   @Override
   public final boolean isDetached() {
      return this.fragment.isDetached();
   }

   @Override
   public final boolean isResumed() {
      return this.fragment.isResumed();
   }

   @Override
   public final boolean isHidden() {
      return this.fragment.isHidden();
   }

   @Override
   public final boolean getRetainInstance() {
      return this.fragment.getRetainInstance();
   }

   @Override
   public final boolean isInLayout() {
      return this.fragment.isInLayout();
   }

   @Override
   public final boolean isVisible() {
      return this.fragment.isVisible();
   }

   @Override
   public final boolean getUserVisibleHint() {
      return this.fragment.getUserVisibleHint();
   }

   @Override
   public final void setHasOptionsMenu(boolean b) {
      this.fragment.setHasOptionsMenu(b);
   }

   @Override
   public final void setRetainInstance(boolean b) {
      this.fragment.setRetainInstance(b);
   }

   // n is the request code, passed through unchanged.
   @Override
   public final void startActivityForResult(@NonNull Intent intent, int n) {
      this.fragment.startActivityForResult(intent, n);
   }

   @Override
   public final void startActivity(@NonNull Intent intent) {
      this.fragment.startActivity(intent);
   }

   // The unwrapped object is cast to View before the null check. A non-View object therefore fails
   // at the cast with ClassCastException, and only a null one reaches Preconditions.
   @Override
   public final void unregisterForContextMenu(@NonNull ObjectWrapper objectWrapper) {
      View view = (View)ObjectWrapper2.unwrap(objectWrapper);
      Preconditions.checkNotNull(view);
      this.fragment.unregisterForContextMenu(view);
   }

   @Override
   public final void setUserVisibleHint(boolean b) {
      this.fragment.setUserVisibleHint(b);
   }

   @Override
   public final void setMenuVisibility(boolean b) {
      this.fragment.setMenuVisibility(b);
   }

   // Mirrors unregisterForContextMenu: unwrap, cast to View, check for null, then register the
   // view with the fragment.
   @Override
   public final void registerForContextMenu(@NonNull ObjectWrapper objectWrapper) {
      View view = (View)ObjectWrapper2.unwrap(objectWrapper);
      Preconditions.checkNotNull(view);
      this.fragment.registerForContextMenu(view);
   }
}
