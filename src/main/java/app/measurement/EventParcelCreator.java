package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.zzas;
import com.google.android.gms.measurement.internal.zzau;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Writes and reads the event as a field-tagged parcel; ids 2 to 5 must match on both sides.
 */
public final class EventParcelCreator implements Parcelable.Creator {
   public static void writeToParcel(zzau event, Parcel parcel, int flags) {
      // The returned start position is used at the end to fill in the object's length.
      int start = SafeParcelWriter.beginObjectHeader(parcel);
      SafeParcelWriter.writeString(parcel, 2, event.OooOo00, false);
      SafeParcelWriter.writeParcelable(parcel, 3, event.OooOo0, flags, false);
      SafeParcelWriter.writeString(parcel, 4, event.OooOo0O, false);
      SafeParcelWriter.writeLong(parcel, 5, event.OooOo0o);
      SafeParcelWriter.finishObjectHeader(parcel, start);
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      String name = null;
      zzas params = null;
      String origin = null;
      long timestamp = 0L;

      // Fields may arrive in any order; an id outside 2 to 5 is skipped, and a field that never
      // appears stays null or 0.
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
               params = SafeParcelReader.createParcelable(parcel, header, zzas.CREATOR);
            }
         } else {
            name = SafeParcelReader.createString(parcel, header);
         }
      }

      // Checks that reading stopped exactly at the recorded end of the object.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new zzau(name, params, origin, timestamp);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zzau[size];
   }
}
