/*
 * Converts an EventParcel to and from a safe-parcel. writeToParcel writes the name, params, origin
 * and timestamp under field ids 2 to 5 inside an object header. createFromParcel reads the fields
 * back by id until the end of that header. Both methods must give each field the same id, or a
 * value lands in the wrong slot.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.EventParams;
import com.google.android.gms.measurement.internal.EventParcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class EventParcelCreator implements Parcelable.Creator {
   public static void writeToParcel(EventParcel event, Parcel parcel, int flags) {
      int start = SafeParcelWriter.beginObjectHeader(parcel);
      SafeParcelWriter.writeString(parcel, 2, event.name, false);
      SafeParcelWriter.writeParcelable(parcel, 3, event.params, flags, false);
      SafeParcelWriter.writeString(parcel, 4, event.origin, false);
      SafeParcelWriter.writeLong(parcel, 5, event.timestamp);
      SafeParcelWriter.finishObjectHeader(parcel, start);
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      String name = null;
      EventParams params = null;
      String origin = null;
      long timestamp = 0L;

      // Reads until the end offset taken from the header. Fields may arrive in any order, ids
      // other than 2 to 5 are skipped, and an id seen twice keeps its last value.
      while (parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         int fieldId = SafeParcelReader.getFieldId(header);
         if (fieldId != 2) {
            if (fieldId != 3) {
               if (fieldId != 4) {
                  if (fieldId != 5) {
                     SafeParcelReader.skipUnknownField(parcel, header);
                  } else {
                     timestamp = SafeParcelReader.readLong(parcel, header);
                  }
               } else {
                  origin = SafeParcelReader.createString(parcel, header);
               }
            } else {
               params = SafeParcelReader.createParcelable(parcel, header, EventParams.CREATOR);
            }
         } else {
            name = SafeParcelReader.createString(parcel, header);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      // A field missing from the parcel stays null, or 0 for the timestamp; for example, a parcel
      // holding only ids 2 and 5 yields null params and a null origin.
      return new EventParcel(name, params, origin, timestamp);
   }

   @Override
   public final Object[] newArray(int size) {
      return new EventParcel[size];
   }
}
