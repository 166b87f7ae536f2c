/*
 * Stores booleans in parcels as ints and exposes this class's class loader.
 */
package ads.identifier;

import android.os.Parcel;

public final class ParcelUtils {
    public static final ClassLoader classLoader = ParcelUtils.class.getClassLoader();

    // true is written as 1, false as 0
    public static void writeBooleanFlag(Parcel parcel, boolean z) {
        parcel.writeInt(z ? 1 : 0);
    }

    public static boolean readBooleanFlag(Parcel parcel) {
        // Any nonzero int reads as true, so 1, 2 and -1 all give true.
        return parcel.readInt() != 0;
    }
}
