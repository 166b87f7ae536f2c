/*
 * Each method reads one adid_zero flag and unboxes it through a cast to Boolean. A value of
 * another type throws ClassCastException, and a null one throws NullPointerException. The class
 * keeps no copy, so every call goes to get() again.
 */
package shared;

import app.measurement.bridge.AdidZeroFlags;

/** The adid_zero flag values that two of FlagDefinitions' loaders read. */
public final class SessionFlags {
    private SessionFlags() {
    }

    /** measurement.adid_zero.remove_lair_if_adidzero_false. */
    public static boolean removeLairIfAdidZeroFalse() {
        return (Boolean) AdidZeroFlags.removeLairIfAdidZeroFalse.get();
    }

    /** measurement.adid_zero.app_instance_id_fix. */
    public static boolean appInstanceIdFix() {
        return (Boolean) AdidZeroFlags.appInstanceIdFix.get();
    }
}
