/*
 * Describes, as a binder interface, remote access to a fragment: queries of its state, id, tag and
 * arguments, handles to its activity, resources and view, and setters and activity-launch calls.
 * The nested stub turns each incoming transaction code into a call on one of these methods and
 * writes the result back, while asInterface turns a received binder into either the in-process
 * implementation or a proxy. Views, resources and the activity travel as ObjectWrapper binders,
 * and parent or target fragments travel as FragmentWrapper binders.
 */
package dynamic.wrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zzb;
import com.google.android.gms.internal.common.zzc;

public interface FragmentWrapper extends IInterface {
   void startActivityForResult(@NonNull Intent intent, int requestCode) throws RemoteException;

   void startActivity(@NonNull Intent intent) throws RemoteException;

   void unregisterForContextMenu(@NonNull ObjectWrapper view) throws RemoteException;

   int getId() throws RemoteException;

   boolean isRemoving() throws RemoteException;

   void setUserVisibleHint(boolean isVisibleToUser) throws RemoteException;

   void setMenuVisibility(boolean menuVisible) throws RemoteException;

   @NonNull
   ObjectWrapper getResources() throws RemoteException;

   void setHasOptionsMenu(boolean hasMenu) throws RemoteException;

   @Nullable
   FragmentWrapper getParentFragment() throws RemoteException;

   boolean isAdded() throws RemoteException;

   @Nullable
   Bundle getArguments() throws RemoteException;

   boolean isDetached() throws RemoteException;

   @NonNull
   ObjectWrapper getActivity() throws RemoteException;

   boolean isResumed() throws RemoteException;

   boolean isHidden() throws RemoteException;

   boolean getRetainInstance() throws RemoteException;

   @Nullable
   FragmentWrapper getTargetFragment() throws RemoteException;

   boolean isInLayout() throws RemoteException;

   int getTargetRequestCode() throws RemoteException;

   boolean isVisible() throws RemoteException;

   void registerForContextMenu(@NonNull ObjectWrapper view) throws RemoteException;

   boolean getUserVisibleHint() throws RemoteException;

   @Nullable
   String getTag() throws RemoteException;

   void setRetainInstance(boolean retain) throws RemoteException;

   @NonNull
   ObjectWrapper getView() throws RemoteException;

   /**
    * Base class for local implementations. The descriptor string passed up here is the same one
    * asInterface looks up, so the two must change together.
    */
   public abstract static class FragmentWrapperStub extends zzb implements FragmentWrapper {
      public FragmentWrapperStub() {
         super("com.google.android.gms.dynamic.IFragmentWrapper");
      }

      @NonNull
      public static FragmentWrapper asInterface(@NonNull IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IFragmentWrapper");
            return iInterface instanceof FragmentWrapper ? (FragmentWrapper)iInterface : new FragmentWrapperProxy(binder);
         }
      }

      // Dispatches an incoming binder transaction code to the matching wrapper method.
      @Override
      public final boolean zza(int code, @NonNull Parcel data, @NonNull Parcel reply, int flags) throws RemoteException {
         // Shared by the boolean getter cases, and each of those cases assigns it before use.
         boolean value;
         // Codes 2 to 19 call a getter and write its result, and codes 20 to 27 read arguments and
         // call a setter or launcher. The numbers are the wire contract with callers, so changing
         // one sends remote calls to a different method.
         switch (code) {
            case 2:
               ObjectWrapper activity = this.getActivity();
               // The no-exception header is written before the result so the caller's exception
               // check reads it first, then the value.
               reply.writeNoException();
               zzc.zze(reply, activity);
               return true;
            case 3:
               Bundle arguments = this.getArguments();
               reply.writeNoException();
               zzc.zzd(reply, arguments);
               return true;
            case 4:
               int id = this.getId();
               reply.writeNoException();
               reply.writeInt(id);
               return true;
            case 5:
               FragmentWrapper parentFragment = this.getParentFragment();
               reply.writeNoException();
               zzc.zze(reply, parentFragment);
               return true;
            case 6:
               ObjectWrapper resources = this.getResources();
               reply.writeNoException();
               zzc.zze(reply, resources);
               return true;
            case 7:
               value = this.getRetainInstance();
               reply.writeNoException();
               zzc.zzb(reply, value);
               return true;
            case 8:
               String tag = this.getTag();
               reply.writeNoException();
               // writeString accepts null, so a fragment without a tag is still answered.
               reply.writeString(tag);
               return true;
            case 9:
               FragmentWrapper targetFragment = this.getTargetFragment();
               reply.writeNoException();
               zzc.zze(reply, targetFragment);
               return true;
            case 10:
               int targetRequestCode = this.getTargetRequestCode();
               reply.writeNoException();
               reply.writeInt(targetRequestCode);
               return true;
            case 11:
               value = this.getUserVisibleHint();
               reply.writeNoException();
               zzc.zzb(reply, value);
               return true;
            case 12:
               ObjectWrapper view = this.getView();
               reply.writeNoException();
               zzc.zze(reply, view);
               return true;
            case 13:
               value = this.isAdded();
               reply.writeNoException();
               zzc.zzb(reply, value);
               return true;
            case 14:
               value = this.isDetached();
               reply.writeNoException();
               zzc.zzb(reply, value);
               return true;
            case 15:
               value = this.isHidden();
               reply.writeNoException();
               zzc.zzb(reply, value);
               return true;
            case 16:
               value = this.isInLayout();
               reply.writeNoException();
               zzc.zzb(reply, value);
               return true;
            case 17:
               value = this.isRemoving();
               reply.writeNoException();
               zzc.zzb(reply, value);
               return true;
            case 18:
               value = this.isResumed();
               reply.writeNoException();
               zzc.zzb(reply, value);
               return true;
            case 19:
               value = this.isVisible();
               reply.writeNoException();
               zzc.zzb(reply, value);
               return true;
            case 20:
               // The view arrives as a strong binder and is turned back into an ObjectWrapper,
               // in-process or proxied, before being handed on.
               this.registerForContextMenu(ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder()));
               reply.writeNoException();
               return true;
            case 21:
               // The boolean argument is read from the incoming parcel and passed straight to the
               // setter. The same pattern is used for codes 22 to 24.
               this.setHasOptionsMenu(zzc.zzf(data));
               reply.writeNoException();
               return true;
            case 22:
               this.setMenuVisibility(zzc.zzf(data));
               reply.writeNoException();
               return true;
            case 23:
               this.setRetainInstance(zzc.zzf(data));
               reply.writeNoException();
               return true;
            case 24:
               this.setUserVisibleHint(zzc.zzf(data));
               reply.writeNoException();
               return true;
            case 25:
               this.startActivity(zzc.zza(data, Intent.CREATOR));
               reply.writeNoException();
               return true;
            case 26:
               // Arguments are read in the order the caller wrote them: the Intent first, then the
               // request code. Swapping the reads would misparse the parcel.
               this.startActivityForResult(zzc.zza(data, Intent.CREATOR), data.readInt());
               reply.writeNoException();
               return true;
            case 27:
               this.unregisterForContextMenu(ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder()));
               reply.writeNoException();
               return true;
            // Unknown codes return false, reporting the transaction as not handled by this stub.
            default:
               return false;
         }
      }
   }
}
