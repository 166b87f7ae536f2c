/*
 * Holds one tri-state consent per ConsentType in an EnumMap: true is granted, false is denied, and
 * null is unset. Instances are built from a Bundle of "granted"/"denied" strings, or from a
 * compact policy string that toPolicyString writes and fromPolicyString reads back. merge and
 * fillFrom combine two settings into a new instance and leave both inputs unchanged. equals and
 * hashCode compare through statusToInt, so an absent key and a null value count as the same.
 */
package app.measurement;

import android.os.Bundle;

import java.util.EnumMap;

public final class ConsentSettings {
    /**
     * Both AD_STORAGE and ANALYTICS_STORAGE are null here, so isAllowed reports them as allowed.
     */
    public static final ConsentSettings DEFAULT = new ConsentSettings(null, null);

    // consentType -> allowed
    // if allowed == null the consent setting is uninitialized
    public final EnumMap settings = new EnumMap<>(ConsentType.class);

    /**
     * Entries are copied with putAll, so later changes to the caller's map do not reach this
     * instance.
     */
    public ConsentSettings(EnumMap settings) {
        this.settings.putAll(settings);
    }

    public ConsentSettings(Boolean adStorage, Boolean analyticsStorage) {
        this.settings.put(ConsentType.AD_STORAGE, adStorage);
        this.settings.put(ConsentType.ANALYTICS_STORAGE, analyticsStorage);
    }

    /**
     * A null bundle returns the shared DEFAULT. Otherwise every ConsentType gets an entry, and a
     * missing key or any string other than "granted"/"denied" becomes null.
     */
    public static ConsentSettings fromBundle(Bundle bundle) {
        if (bundle == null) {
            return DEFAULT;
        }
        EnumMap settings = new EnumMap<>(ConsentType.class);
        for (ConsentType type : ConsentType.values()) {
            settings.put(type, parseStatus(bundle.getString(type.value)));
        }
        return new ConsentSettings(settings);
    }

    /**
     * Only the first two ConsentType.ALL entries are read. For example, "G110" sets ALL[0] to true
     * ('1' at offset 2) and ALL[1] to false ('0' at offset 3). A short string such as "G1" leaves
     * both absent, and any other character, like '-', stores null.
     */
    public static ConsentSettings fromPolicyString(String str) {
        EnumMap settings = new EnumMap<>(ConsentType.class);
        if (str != null) {
            for (int i = 0; i < 2; i++) {
                ConsentType type = ConsentType.ALL[i];
                // The string starts with a version prefix, therefore all offsets are read with +2.
                if (i + 2 < str.length()) {
                    settings.put(type,
                            str.charAt(i + 2) == '1'
                                    ? Boolean.TRUE
                                    : (str.charAt(i + 2) == '0' ? Boolean.FALSE : null));
                }
            }
        }
        return new ConsentSettings(settings);
    }

    /**
     * Returns the first consent value in the given bundle that is neither granted nor denied,
     * or null if there is none.
     */
    public static String extractConsentString(Bundle b) {
        // Types are checked in declaration order, so when two values are unrecognised the earlier
        // type's value is returned. A null bundle throws NullPointerException on containsKey.
        for (ConsentType type : ConsentType.values()) {
            if (b.containsKey(type.value)) {
                String value = b.getString(type.value);
                if (value != null && parseStatus(value) == null) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Only an explicit false denies; an absent or null entry counts as allowed.
     */
    public final boolean isAllowed(ConsentType type) {
        // if the consent setting is unknown, return default value of allowed = true
        Boolean allowed = (Boolean) settings.get(type);
        return allowed == null || allowed;
    }

    /**
     * Maps null to 0, true to 1 and false to 2, so equals and hashCode can compare tri-state
     * values as ints.
     */
    public static final int statusToInt(Boolean status) {
        if (status == null) {
            return 0;
        } else {
            return status ? 1 : 2;
        }
    }

    public static boolean lessOrEqual(int a, int b) {
        return a <= b;
    }

    /**
     * Matching is exact and case-sensitive, so "Granted" or "GRANTED" returns null.
     */
    public static Boolean parseStatus(String value) {
        if (value == null) {
            return null;
        }

        if (value.equals("granted")) {
            return true;
        } else if (value.equals("denied")) {
            return false;
        } else {
            return null;
        }
    }

    // Lists each consent type with its state.
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("settings: ");

        // The counter adds ", " before every entry except the first.
        int i = 0;
        for (ConsentType type : ConsentType.values()) {
            if (i++ != 0) {
                sb.append(", ");
            }

            sb.append(type.name());
            sb.append("=");
            Boolean allowed = (Boolean) settings.get(type);
            if (allowed == null) {
                sb.append("uninitialized");
            } else {
                sb.append(true == allowed ? "granted" : "denied");
            }
        }

        return sb.toString();
    }

    /**
     * Writes "G1", then one character for each of the first two ConsentType.ALL entries. For
     * example, ALL[0] true and ALL[1] unset give "G11-", which fromPolicyString reads back as true
     * and null.
     */
    public final String toPolicyString() {
        StringBuilder sb = new StringBuilder("G1");
        for (int i = 0; i < 2; i++) {
            ConsentType type = ConsentType.ALL[i];
            Boolean allowed = (Boolean) settings.get(type);
            sb.append(allowed == null ? '-' : allowed ? '1' : '0');
        }
        return sb.toString();
    }

    // Returns true if some consent type is denied here but not denied in other.
    public final boolean isMoreRestrictiveThan(ConsentSettings other) {
        // Only keys present in this map are examined. For example, this false against other null
        // or true returns true, while false against false does not count.
        for (ConsentType ct : (ConsentType[]) settings.keySet().toArray(new ConsentType[0])) {
            Boolean mine = (Boolean) settings.get(ct);
            Boolean theirs = (Boolean) other.settings.get(ct);
            if (mine == Boolean.FALSE && theirs != Boolean.FALSE) {
                return true;
            }
        }
        return false;
    }

    // Combines this and other; where both are set, a type is allowed only if both allow it.
    public final ConsentSettings merge(ConsentSettings other) {
        // Worked cases: true and false give false, true and null give true, null and null stay
        // null.
        EnumMap settings = new EnumMap<>(ConsentType.class);
        for (ConsentType ct : ConsentType.values()) {
            Boolean a = (Boolean) this.settings.get(ct);
            Boolean b = (Boolean) other.settings.get(ct);

            // e.g., null, false -> false
            Boolean v = a == null ? b : (b == null ? a : Boolean.valueOf(a && b));
            settings.put(ct, v);
        }
        return new ConsentSettings(settings);
    }

    /**
     * Unlike merge, a non-null value here wins even when other denies: ours true and theirs false
     * give true.
     */
    public final ConsentSettings fillFrom(ConsentSettings other) {
        EnumMap settings = new EnumMap<>(ConsentType.class);
        for (ConsentType c : ConsentType.values()) {
            // Prefer our own settings, but use others's if ours is null.
            Boolean a = (Boolean) this.settings.get(c);
            if (a == null) {
                Boolean b = (Boolean) other.settings.get(c);
                a = b;
            }
            settings.put(c, a);
        }
        return new ConsentSettings(settings);
    }

    @Override
    public final boolean equals(Object obj) {
        // Instances that differ only by an absent key versus a null value are equal, since
        // statusToInt maps both to 0.
        if (!(obj instanceof ConsentSettings)) {
            return false;
        }
        ConsentSettings other = (ConsentSettings) obj;
        for (ConsentType type : ConsentType.values()) {
            if (statusToInt((Boolean) settings.get(type)) != statusToInt((Boolean) other.settings.get(type))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = 17;
        // Every type counts, an absent one as null, as equals compares them.
        for (ConsentType type : ConsentType.values()) {
            hashCode *= 31;
            hashCode += statusToInt((Boolean) settings.get(type));
        }
        return hashCode;
    }

    /**
     * Returns null both when the entry is absent and when it is unset.
     */
    public final Boolean getAdStorage() {
        return (Boolean) settings.get(ConsentType.AD_STORAGE);
    }

    public final Boolean getAnalyticsStorage() {
        return (Boolean) settings.get(ConsentType.ANALYTICS_STORAGE);
    }
}
