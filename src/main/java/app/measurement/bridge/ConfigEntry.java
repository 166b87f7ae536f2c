/*
 * Holds an app's measurement config and encodes it as protobuf: event name lists, the blocked and
 * deprecated flags, rules, and a name-to-value map of settings. writeTo emits each map entry as
 * its own Setting message, and readField decodes each Setting and puts it back into the map. The
 * map therefore travels as repeated name/value pairs.
 */
package app.measurement.bridge;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The measurement configuration that the config server hands an app: events to drop, events to
 * upload at once, whether the app is blocked or deprecated, and settings by name (limits and
 * flags for this app).
 */
public final class ConfigEntry extends Message {
    /**
     * Each occurrence on input appends one name; duplicates are kept.
     */
    public final List<String> blockedEvents = new ArrayList<>();
    public final List<String> realtimeEvents = new ArrayList<>();
    /**
     * Null means the config did not say; isAppBlocked and isAppDeprecated read null as false.
     */
    public Boolean appBlocked;
    public Boolean appDeprecated;
    /**
     * Keys are unique, so a name that arrives twice keeps the value read last.
     */
    public final Map<String, String> settings = new HashMap<>();
    /** The app's event rules: statements that the rules engine runs for each event. */
    public final List<RuleValue> rules = new ArrayList<>();

    public final boolean isAppBlocked() {
        return appBlocked != null && appBlocked;
    }

    public final boolean isAppDeprecated() {
        return appDeprecated != null && appDeprecated;
    }

    @Override
    public final Message create() {
        return new ConfigEntry();
    }

    @Override
    public final void writeTo(CodedOutputStream out) throws IOException {
        write(out, MessageFields.CONFIG_BLOCKED_EVENTS, blockedEvents);
        write(out, MessageFields.CONFIG_REALTIME_EVENTS, realtimeEvents);
        write(out, MessageFields.CONFIG_APP_BLOCKED, appBlocked);
        write(out, MessageFields.CONFIG_APP_DEPRECATED, appDeprecated);
        write(out, MessageFields.CONFIG_RULES, rules);
        // HashMap iteration order is unspecified, so settings come out in no fixed order.
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            write(out, MessageFields.CONFIG_SETTINGS, new Setting(setting.getKey(), setting.getValue()));
        }
    }

    @Override
    public final boolean readField(CodedInputStream in, int tag) throws IOException {
        // Dispatches on the field number (the tag shifted past its three wire-type bits); false
        // reports a field this message does not know.
        switch (tag >>> 3) {
            case MessageFields.CONFIG_BLOCKED_EVENTS: blockedEvents.add(in.readString()); return true;
            case MessageFields.CONFIG_REALTIME_EVENTS: realtimeEvents.add(in.readString()); return true;
            case MessageFields.CONFIG_APP_BLOCKED: appBlocked = in.readBool(); return true;
            case MessageFields.CONFIG_APP_DEPRECATED: appDeprecated = in.readBool(); return true;
            case MessageFields.CONFIG_RULES: rules.add(readMessage(in, new RuleValue())); return true;
            case MessageFields.CONFIG_SETTINGS:
                // A Setting missing its name or value on input leaves that part null, and the map
                // stores it as read, a null key included.
                Setting setting = readMessage(in, new Setting(null, null));
                settings.put(setting.name, setting.value);
                return true;
            default: return false;
        }
    }

    /** One setting: its name and value. */
    public static final class Setting extends Message {
        public String name;
        public String value;

        public Setting(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public final Message create() {
            // Both parts stay null until readField sets them.
            return new Setting(null, null);
        }

        @Override
        public final void writeTo(CodedOutputStream out) throws IOException {
            write(out, MessageFields.SETTING_NAME, name);
            write(out, MessageFields.SETTING_VALUE, value);
        }

        @Override
        public final boolean readField(CodedInputStream in, int tag) throws IOException {
            switch (tag >>> 3) {
                case MessageFields.SETTING_NAME: name = in.readString(); return true;
                case MessageFields.SETTING_VALUE: value = in.readString(); return true;
                default: return false;
            }
        }
    }
}
