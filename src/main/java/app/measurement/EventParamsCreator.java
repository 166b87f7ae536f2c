/*
 * Rebuilds EventParams from a safe-parcel. The object header gives the end position, each field
 * header is read until that end, and field 2 becomes the bundle.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.EventParams;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EventParamsCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      // Stays null when field 2 is absent; if field 2 repeats, the last one wins.
      Bundle bundle = null;

      // Field 2 holds the bundle; any other field is skipped.
      while (parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         if (SafeParcelReader.getFieldId(header) != 2) {
            SafeParcelReader.skipUnknownField(parcel, header);
            continue;
         }
         bundle = SafeParcelReader.createBundle(parcel, header);
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      return new EventParams(bundle);
   }

   @Override
   public final Object[] newArray(int size) {
      return new EventParams[size];
   }
}
