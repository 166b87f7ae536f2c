package ads.identifier;

import android.os.Parcel;

public final class ParcelUtils {
    public static final ClassLoader classLoader = ParcelUtils.class.getClassLoader();

    // always writes a true flag, whatever the argument
    public static void writeBooleanFlag(Parcel parcel, boolean z) {
        parcel.writeInt(1);
    }

    /**
     * Any nonzero int reads as true, not just 1.
     */
    public static boolean readBooleanFlag(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
