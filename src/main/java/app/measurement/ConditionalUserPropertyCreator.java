/*
 * Rebuilds a ConditionalUserPropertyParcel from a Parcel in the SafeParcel format.
 * createFromParcel reads the object header to learn where the object ends, then loops over tagged
 * fields up to that position. Each known field id is stored in a local and any other id is
 * skipped. It then checks that reading stopped exactly at the end before calling the constructor.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.ConditionalUserPropertyParcel;
import com.google.android.gms.measurement.internal.EventParcel;
import com.google.android.gms.measurement.internal.UserAttributeParcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcelable creator for {@link ConditionalUserPropertyParcel}: reads the conditional-user-property fields
 * by id and skips unknown ones.
 */
public final class ConditionalUserPropertyCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // endPos is the absolute data position where this object's fields stop; the loop must not
        // read past it.
        int endPos = SafeParcelReader.validateObjectHeader(parcel);
        EventParcel timeoutEvent = null;
        EventParcel triggered = null;
        EventParcel timedOut = null;
        String name = null;
        String origin = null;
        long creationTime = 0L;
        UserAttributeParcel value = null;
        String eventName = null;
        long timeToLive = 0L;
        long triggerTimeout = 0L;
        boolean active = false;

        // Fields may arrive in any order or be absent; an absent field keeps its default of null,
        // 0 or false.
        while (parcel.dataPosition() < endPos) {
            int fieldHead = SafeParcelReader.readHeader(parcel);
            // The header packs a field id and the field's size. Ids 2 through 12 are read, so id 1
            // or any higher id falls through to the skip branch.
            switch (SafeParcelReader.getFieldId(fieldHead)) {
                case 2:
                    name = SafeParcelReader.createString(parcel, fieldHead);
                    break;
                case 3:
                    origin = SafeParcelReader.createString(parcel, fieldHead);
                    break;
                case 4:
                    value = SafeParcelReader.createParcelable(
                        parcel, fieldHead, UserAttributeParcel.CREATOR);
                    break;
                case 5:
                    creationTime = SafeParcelReader.readLong(parcel, fieldHead);
                    break;
                case 6:
                    active = SafeParcelReader.readBoolean(parcel, fieldHead);
                    break;
                case 7:
                    eventName = SafeParcelReader.createString(parcel, fieldHead);
                    break;
                case 8:
                    timeoutEvent = SafeParcelReader.createParcelable(
                        parcel, fieldHead, EventParcel.CREATOR);
                    break;
                case 9:
                    triggerTimeout = SafeParcelReader.readLong(parcel, fieldHead);
                    break;
                case 10:
                    triggered = SafeParcelReader.createParcelable(
                        parcel, fieldHead, EventParcel.CREATOR);
                    break;
                case 11:
                    timeToLive = SafeParcelReader.readLong(parcel, fieldHead);
                    break;
                case 12:
                    timedOut = SafeParcelReader.createParcelable(
                        parcel, fieldHead, EventParcel.CREATOR);
                    break;
                // Skipping by the size in the header keeps the parcel positioned at the next
                // field, so a writer that adds extra fields can still be read.
                default:
                    SafeParcelReader.skipUnknownField(parcel, fieldHead);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, endPos);
        // Arguments are passed in field-id order, 2 through 12, which differs from the order the
        // locals are declared.
        return new ConditionalUserPropertyParcel(name, origin, value, creationTime, active, eventName,
            timeoutEvent, triggerTimeout, triggered, timeToLive, timedOut);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConditionalUserPropertyParcel[size];
    }
}
