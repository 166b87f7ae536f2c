/*
 * Exposes six boolean switches and one long value, each read from a flag store scoped to a
 * measurement package URI. The static block builds every flag once, through a single builder
 * configured with withoutGservices. Each flag gets a default that applies when the store has no
 * override. Each boolean accessor calls get on its flag and unboxes the result as a Boolean, so a
 * store value of another type would throw ClassCastException. The long flag serviceId has no
 * accessor here and is read through its public field.
 */
package app.measurement.bridge;

public final class AdidZeroFlags implements MeasurementFlags2 {
    public static final FlagValue appInstanceIdFix;
    public static final FlagValue service;
    public static final FlagValue adidUid;
    public static final FlagValue serviceId;
    public static final FlagValue removeLairIfAdidZeroFalse;
    public static final FlagValue removeLairIfUserIdCleared;
    public static final FlagValue removeLairOnIdValueChangeOnly;

    static {
        // One builder is shared so every flag below carries the same package scope and builder
        // settings.
        FlagBuilder withoutGservices = new FlagBuilder(PackageUris.forPackage("com.google.android.gms.measurement")).withoutGservices();
        appInstanceIdFix = withoutGservices.booleanFlag("measurement.adid_zero.app_instance_id_fix", true);
        service = withoutGservices.booleanFlag("measurement.adid_zero.service", true);
        adidUid = withoutGservices.booleanFlag("measurement.adid_zero.adid_uid", false);
        // This flag is long-valued with default 0, unlike the boolean flags around it.
        serviceId = withoutGservices.longFlag("measurement.id.adid_zero.service", 0L);
        removeLairIfAdidZeroFalse = withoutGservices.booleanFlag("measurement.adid_zero.remove_lair_if_adidzero_false", true);
        removeLairIfUserIdCleared = withoutGservices.booleanFlag("measurement.adid_zero.remove_lair_if_userid_cleared", true);
        removeLairOnIdValueChangeOnly = withoutGservices.booleanFlag("measurement.adid_zero.remove_lair_on_id_value_change_only", true);
    }

    public final boolean isAdidUidEnabled() {
        return ((Boolean) adidUid.get()).booleanValue();
    }

    public final boolean isAppInstanceIdFixEnabled() {
        return ((Boolean) appInstanceIdFix.get()).booleanValue();
    }

    /**
     * Returns a constant true without consulting any flag.
     */
    public final boolean isEnabled() {
        return true;
    }

    public final boolean isServiceEnabled() {
        return ((Boolean) service.get()).booleanValue();
    }

    public final boolean shouldRemoveLairIfAdidZeroFalse() {
        return ((Boolean) removeLairIfAdidZeroFalse.get()).booleanValue();
    }

    public final boolean shouldRemoveLairIfUserIdCleared() {
        return ((Boolean) removeLairIfUserIdCleared.get()).booleanValue();
    }

    public final boolean shouldRemoveLairOnIdValueChangeOnly() {
        return ((Boolean) removeLairOnIdValueChangeOnly.get()).booleanValue();
    }
}
