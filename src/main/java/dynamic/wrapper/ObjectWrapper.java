package dynamic.wrapper;

import Annotations.NonNull;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.common.Oooo000_2;

public interface ObjectWrapper extends IInterface {
   public static abstract class ObjectWrapperStub extends Oooo000_2 implements ObjectWrapper {
      public ObjectWrapperStub() {
         // Keep this descriptor identical to the string queried in asInterface.
         super("com.google.android.gms.dynamic.IObjectWrapper");
      }

      @NonNull
      public static ObjectWrapper asInterface(@NonNull IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            // A binder owned by this process returns its own ObjectWrapper, skipping the proxy.
            // Any other binder gets an ObjectWrapperProxy.
            IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            return iInterface instanceof ObjectWrapper ? (ObjectWrapper)iInterface : new ObjectWrapperProxy(binder);
         }
      }
   }
}
