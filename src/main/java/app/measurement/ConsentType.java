package app.measurement;

/**
 * Consent types.
 */
public enum ConsentType {
    /**
     * A new constant must also be added to ALL, which lists the types by hand.
     */
    AD_STORAGE("ad_storage"),
    ANALYTICS_STORAGE("analytics_storage");

    /**
     * All consent types.
     */
    public static final ConsentType[] ALL = {AD_STORAGE, ANALYTICS_STORAGE};

    /**
     * The string key of the consent type.
     */
    public final String value;

    ConsentType(String value) {
        this.value = value;
    }
}
