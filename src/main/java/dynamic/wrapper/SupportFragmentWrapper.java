package dynamic.wrapper;

import Annotations.NonNull;
import Annotations.Nullable2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.common.internal.Preconditions;

import app.annotations.ElementMarker;

/**
 * Same transaction contract as FrameworkFragmentWrapper, but it forwards to an androidx Fragment
 * instead of the platform one. Callers see both through the one FragmentWrapper interface.
 */
@ElementMarker
public final class SupportFragmentWrapper extends FragmentWrapper.FragmentWrapperStub {
   public Fragment fragment;

   public SupportFragmentWrapper(Fragment fragment) {
      this.fragment = fragment;
   }

   @ElementMarker
   @Nullable2
   public static SupportFragmentWrapper fromFragment(@Nullable2 Fragment fragment) {
      // Null stays null, so an absent parent or target fragment reaches the caller as null rather
      // than as an empty wrapper.
      return fragment != null ? new SupportFragmentWrapper(fragment) : null;
   }

   @Override
   public final int getId() {
      return this.fragment.OoooO0O();
   }

   @Override
   public final int getTargetRequestCode() {
      return this.fragment.oo000o();
   }

   @Override
   @Nullable2
   public final Bundle getArguments() {
      return this.fragment.Oooo00O();
   }

   @Override
   @NonNull
   public final ObjectWrapper getResources() {
      return ObjectWrapper2.wrap(this.fragment.OooooOo());
   }

   @Override
   @Nullable2
   public final FragmentWrapper getParentFragment() {
      // Builds a fresh wrapper on every call. Wrapper identity never matches across calls, even
      // for the same parent.
      return fromFragment(this.fragment.OoooOo0());
   }

   @Override
   @NonNull
   public final ObjectWrapper getActivity() {
      return ObjectWrapper2.wrap(this.fragment.OooOoo());
   }

   @Override
   @NonNull
   public final ObjectWrapper getView() {
      return ObjectWrapper2.wrap(this.fragment.o0ooOO0());
   }

   @Override
   @Nullable2
   public final String getTag() {
      return this.fragment.o00Ooo();
   }

   @Override
   @Nullable2
   public final FragmentWrapper getTargetFragment() {
      return fromFragment(this.fragment.o00o0O());
   }

   @Override
   public final boolean isRemoving() {
      return this.fragment.o00000OO();
   }

   @Override
   public final boolean isAdded() {
      return this.fragment.o000OOo();
   }

   @Override
   public final boolean isDetached() {
      return this.fragment.o000000();
   }

   @Override
   public final boolean isResumed() {
      return this.fragment.o00000Oo();
   }

   @Override
   public final boolean isHidden() {
      return this.fragment.o000000O();
   }

   @Override
   public final boolean getRetainInstance() {
      return this.fragment.Oooooo0();
   }

   @Override
   public final boolean isInLayout() {
      return this.fragment.o00000();
   }

   @Override
   public final boolean isVisible() {
      return this.fragment.o0000Ooo();
   }

   @Override
   public final boolean getUserVisibleHint() {
      return this.fragment.o00oO0O();
   }

   @Override
   public final void setHasOptionsMenu(boolean hasMenu) {
      this.fragment.o000oooO(hasMenu);
   }

   @Override
   public final void setRetainInstance(boolean retain) {
      this.fragment.o00O000o(retain);
   }

   @Override
   public final void startActivityForResult(@NonNull Intent intent, int n) {
      this.fragment.startActivityForResult(intent, n);
   }

   @Override
   public final void startActivity(@NonNull Intent intent) {
      this.fragment.o00O00oO(intent);
   }

   @Override
   public final void unregisterForContextMenu(@NonNull ObjectWrapper objectWrapper) {
      // The handle must hold a View. Another type throws ClassCastException at the cast, and an
      // empty handle is stopped by checkNotNull before the fragment is called.
      View view = (View)ObjectWrapper2.unwrap(objectWrapper);
      Preconditions.checkNotNull(view);
      this.fragment.o00O0O0O(view);
   }

   @Override
   public final void setUserVisibleHint(boolean isVisibleToUser) {
      this.fragment.o00O00o0(isVisibleToUser);
   }

   @Override
   public final void setMenuVisibility(boolean menuVisible) {
      this.fragment.o00(menuVisible);
   }

   @Override
   public final void registerForContextMenu(@NonNull ObjectWrapper objectWrapper) {
      View view = (View)ObjectWrapper2.unwrap(objectWrapper);
      Preconditions.checkNotNull(view);
      this.fragment.o000o00o(view);
   }
}
