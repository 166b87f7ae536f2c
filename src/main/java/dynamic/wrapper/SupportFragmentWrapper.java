/*
 * Adapts an androidx.fragment.app.Fragment to the FragmentWrapper binder interface, mirroring the
 * framework-fragment adapter method for method. Each call forwards to the wrapped fragment. The
 * activity, resources and view go out wrapped by ObjectWrapper2.wrap, parent and target fragments
 * come back as new SupportFragmentWrapper instances, and incoming views are unwrapped and cast to
 * View. No state is kept beyond the fragment reference, so results always reflect the fragment's
 * current state.
 */
package dynamic.wrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.common.internal.Preconditions;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class SupportFragmentWrapper extends FragmentWrapper.FragmentWrapperStub {
   /**
    * The wrapped AndroidX fragment that every method delegates to. It is public and mutable, so
    * replacing it changes the target of all later calls.
    */
   public Fragment fragment;

   public SupportFragmentWrapper(Fragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Null in, null out. Otherwise it creates a fresh wrapper, so repeated lookups of the same
    * fragment never return the same wrapper instance.
    */
   @KeepForSdk
   @Nullable
   public static SupportFragmentWrapper fromFragment(@Nullable Fragment fragment) {
      return fragment != null ? new SupportFragmentWrapper(fragment) : null;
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
      // The parent fragment, if any, is exposed as another binder-capable wrapper rather than as
      // the raw fragment.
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
      // Same null handling as the parent lookup: no target fragment gives null.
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
   public final void setHasOptionsMenu(boolean hasMenu) {
      this.fragment.setHasOptionsMenu(hasMenu);
   }

   @Override
   public final void setRetainInstance(boolean retain) {
      this.fragment.setRetainInstance(retain);
   }

   /**
    * n is the request code, forwarded unchanged to the fragment.
    */
   @Override
   public final void startActivityForResult(@NonNull Intent intent, int n) {
      this.fragment.startActivityForResult(intent, n);
   }

   @Override
   public final void startActivity(@NonNull Intent intent) {
      this.fragment.startActivity(intent);
   }

   /**
    * The cast to View happens before the null check, so an object that is not a View fails with
    * ClassCastException, while a null one is handed to Preconditions.
    */
   @Override
   public final void unregisterForContextMenu(@NonNull ObjectWrapper objectWrapper) {
      View view = (View)ObjectWrapper2.unwrap(objectWrapper);
      Preconditions.checkNotNull(view);
      this.fragment.unregisterForContextMenu(view);
   }

   @Override
   public final void setUserVisibleHint(boolean isVisibleToUser) {
      this.fragment.setUserVisibleHint(isVisibleToUser);
   }

   @Override
   public final void setMenuVisibility(boolean menuVisible) {
      this.fragment.setMenuVisibility(menuVisible);
   }

   /**
    * Same unwrap, cast and null-check sequence as unregisterForContextMenu, then the view is
    * registered with the fragment.
    */
   @Override
   public final void registerForContextMenu(@NonNull ObjectWrapper objectWrapper) {
      View view = (View)ObjectWrapper2.unwrap(objectWrapper);
      Preconditions.checkNotNull(view);
      this.fragment.registerForContextMenu(view);
   }
}
