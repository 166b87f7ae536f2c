package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.zzas;
import com.google.android.gms.measurement.internal.zzau;

import safeparcel.ParcelReader;
import serialization.ParcelWriter;

/**
 * Writes and reads the event as a field-tagged parcel; ids 2 to 5 must match on both sides.
 */
public final class EventParcelCreator implements Parcelable.Creator {
   public static void writeToParcel(zzau event, Parcel parcel, int flags) {
      // The returned start position is used at the end to fill in the object's length.
      int start = ParcelWriter.beginObjectHeader(parcel);
      ParcelWriter.writeString(parcel, 2, event.OooOo00, false);
      ParcelWriter.writeParcelable(parcel, 3, event.OooOo0, flags, false);
      ParcelWriter.writeString(parcel, 4, event.OooOo0O, false);
      ParcelWriter.writeLong(parcel, 5, event.OooOo0o);
      ParcelWriter.finishObjectHeader(parcel, start);
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.validateObjectHeader(parcel);
      String name = null;
      zzas params = null;
      String origin = null;
      long timestamp = 0L;

      // Fields may arrive in any order; an id outside 2 to 5 is skipped, and a field that never
      // appears stays null or 0.
      while (parcel.dataPosition() < end) {
         int header = ParcelReader.readHeader(parcel);
         int fieldId = ParcelReader.getFieldId(header);
         if (fieldId != 2) {
            if (fieldId != 3) {
               if (fieldId != 4) {
                  if (fieldId != 5) {
                     ParcelReader.skipUnknownField(parcel, header);
                  } else {
                     timestamp = ParcelReader.readLong(parcel, header);
                  }
               } else {
                  origin = ParcelReader.createString(parcel, header);
               }
            } else {
               params = ParcelReader.createParcelable(parcel, header, zzas.CREATOR);
            }
         } else {
            name = ParcelReader.createString(parcel, header);
         }
      }

      // Checks that reading stopped exactly at the recorded end of the object.
      ParcelReader.ensureAtEnd(parcel, end);
      return new zzau(name, params, origin, timestamp);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zzau[size];
   }
}
