/*
 * Field numbers shared by every Message subclass in writeTo and readField. Each subclass compares
 * tag >>> 3 against these constants. Numbers restart at 1 for each message kind, because a field
 * number only has meaning inside its own message. Renumbering a constant changes the bytes on the
 * wire, so bytes written earlier would then be read into the wrong field or skipped. Both writer
 * and reader must use the same class.
 */
package app.measurement.bridge;

/**
 * The field numbers of the measurement messages, chosen here once for this project (the code
 * holds none). The runtime writes and reads them, and the analytics stand-in server in stubs/
 * decodes the uploads with the same message classes.
 */
public final class MessageFields {
    // EventParam
    public static final int PARAM_NAME = 1;
    /**
     * The EventParam value fields: the name plus at most one kind of value.
     */
    public static final int PARAM_STRING_VALUE = 2;
    public static final int PARAM_LONG_VALUE = 3;
    public static final int PARAM_DOUBLE_VALUE = 4;
    // BridgeEvent
    public static final int EVENT_PARAMS = 1;
    /**
     * Field 1 repeats once per parameter. Each occurrence holds one nested message.
     */
    public static final int EVENT_NAME = 2;
    public static final int EVENT_TIMESTAMP = 3;
    public static final int EVENT_PREVIOUS_TIMESTAMP = 4;
    public static final int EVENT_COUNT = 5;
    // UserProperty
    public static final int PROPERTY_SET_TIMESTAMP = 1;
    public static final int PROPERTY_NAME = 2;
    public static final int PROPERTY_STRING_VALUE = 3;
    public static final int PROPERTY_LONG_VALUE = 4;
    public static final int PROPERTY_DOUBLE_VALUE = 5;
    // EventBundle
    public static final int BUNDLE_PROTOCOL_VERSION = 1;
    /**
     * Events and user properties are repeated nested messages, one wire entry per item.
     */
    public static final int BUNDLE_EVENTS = 2;
    public static final int BUNDLE_USER_PROPERTIES = 3;
    public static final int BUNDLE_UPLOAD_TIMESTAMP = 4;
    public static final int BUNDLE_START_TIMESTAMP = 5;
    public static final int BUNDLE_END_TIMESTAMP = 6;
    public static final int BUNDLE_PREVIOUS_START_TIMESTAMP = 7;
    public static final int BUNDLE_PREVIOUS_END_TIMESTAMP = 8;
    public static final int BUNDLE_PLATFORM = 9;
    public static final int BUNDLE_OS_VERSION = 10;
    public static final int BUNDLE_DEVICE_MODEL = 11;
    public static final int BUNDLE_USER_DEFAULT_LANGUAGE = 12;
    public static final int BUNDLE_TIMEZONE_OFFSET_MINUTES = 13;
    public static final int BUNDLE_APP_STORE = 14;
    public static final int BUNDLE_APP_ID = 15;
    public static final int BUNDLE_APP_VERSION = 16;
    public static final int BUNDLE_APP_VERSION_CODE = 17;
    /**
     * From 16 upwards a field's tag takes two bytes on the wire instead of one. These fields cost
     * one extra byte each when set.
     */
    public static final int BUNDLE_GMP_VERSION = 18;
    public static final int BUNDLE_SDK_VERSION = 19;
    public static final int BUNDLE_RESETTABLE_DEVICE_ID = 20;
    public static final int BUNDLE_LIMITED_AD_TRACKING = 21;
    public static final int BUNDLE_APP_INSTANCE_ID = 22;
    public static final int BUNDLE_SEQUENTIAL_INDEX = 23;
    public static final int BUNDLE_ADMOB_APP_ID = 24;
    public static final int BUNDLE_DEV_CERT_HASH = 25;
    public static final int BUNDLE_SERVICE_UPLOAD = 26;
    public static final int BUNDLE_RETRY_COUNT = 27;
    public static final int BUNDLE_FIREBASE_INSTANCE_ID = 28;
    public static final int BUNDLE_CONFIG_VERSION = 29;
    public static final int BUNDLE_EXPERIMENT_IDS = 30;
    public static final int BUNDLE_CONSENT_SIGNALS = 31;
    public static final int BUNDLE_MEASUREMENT_SOURCE = 32;
    public static final int BUNDLE_DEFERRED_ANALYTICS_COLLECTION = 33;
    public static final int BUNDLE_CHECKSUM = 34;
    public static final int BUNDLE_GROUP_KEY = 35;
    public static final int BUNDLE_INSTANCE_ID_OVERRIDE = 36;
    // UploadBatch
    public static final int BATCH_BUNDLES = 1;
    // ConfigEntry
    public static final int CONFIG_BLOCKED_EVENTS = 1;
    /**
     * ConfigEntry fields. A field number only needs to be unique within ConfigEntry, so these
     * reuse values from other messages.
     */
    public static final int CONFIG_REALTIME_EVENTS = 2;
    public static final int CONFIG_APP_BLOCKED = 3;
    public static final int CONFIG_APP_DEPRECATED = 4;
    public static final int CONFIG_SETTINGS = 5;
    public static final int CONFIG_RULES = 6;
    // ConfigEntry.Setting
    public static final int SETTING_NAME = 1;
    /**
     * A setting is a name and value pair nested inside ConfigEntry.
     */
    public static final int SETTING_VALUE = 2;
    // RuleValue
    public static final int RULE_TEXT = 1;
    /**
     * The RuleValue fields. Field 4 repeats once per argument, and each occurrence holds a nested
     * RuleValue.
     */
    public static final int RULE_NUMBER = 2;
    public static final int RULE_FUNCTION = 3;
    public static final int RULE_ARGUMENTS = 4;
}
