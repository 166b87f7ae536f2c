/*
 * Binder interface for passing an arbitrary object as a handle through the wrapper calls, with a
 * stub whose asInterface resolves a binder to it.
 */
package dynamic.wrapper;

import androidx.annotation.NonNull;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.common.zzb;

public interface ObjectWrapper extends IInterface {
   public static abstract class ObjectWrapperStub extends zzb implements ObjectWrapper {
      public ObjectWrapperStub() {
         super("com.google.android.gms.dynamic.IObjectWrapper");
      }

      @NonNull
      public static ObjectWrapper asInterface(@NonNull IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            return iInterface instanceof ObjectWrapper ? (ObjectWrapper)iInterface : new ObjectWrapperProxy(binder);
         }
      }
   }
}
