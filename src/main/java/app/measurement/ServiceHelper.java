/*
 * Converts between the runtime's stored events and the bridge messages. Stored payloads become
 * BridgeEvent protos, rule-engine events become EventParcels for logging, and queued batches
 * become log text or gzipped bytes. It also derives an eight-byte MD5 fingerprint and tests time
 * windows against the host clock. The static helpers work on builders in place, finding or
 * replacing a parameter or user property by name with a linear scan. The instance methods use the
 * host for logging, the clock and bundle writing.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.WorkerThread;

import app.measurement.bridge.BridgeEvent;
import app.measurement.bridge.EventBundle;
import app.measurement.bridge.EventParam;
import app.measurement.bridge.UploadBatch;
import app.measurement.bridge.UserProperty;
import com.google.android.gms.measurement.internal.EventParams;
import com.google.android.gms.measurement.internal.EventParcel;
import rules.RuleEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * The runtime's conversions between stored events and their messages, their digests, and the
 * gzip of queued bundles.
 */
public final class ServiceHelper extends InitializableComponent {
    public ServiceHelper(AppMeasurementRuntime runtime) {
        super(runtime);
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }

    /** The first eight bytes of the MD5 of the bytes, as a long; 0 without a digest. */
    public final long computeFingerprint(byte[] bytes) {
        MessageDigest md5 = ScreenUtils.getMessageDigest();
        if (md5 == null) {
            host.getLogger().error().log("Failed to get MD5");
            return 0L;
        }
        // Only the first 8 bytes of the digest are used; e.g. a digest starting 01 02 03 04 05 06
        // 07 08 gives 0x0102030405060708.
        byte[] digest = md5.digest(bytes);
        long value = 0L;
        for (int i = 0; i < 8; i++) {
            // Masking with 0xff stops a negative byte from sign-extending; without it a byte 0x80
            // would set every high bit of the long.
            value = (value << 8) | (digest[i] & 0xffL);
        }
        return value;
    }

    /** Whether the window of this length since the time has passed; true without a time or window. */
    public final boolean isWithinWindow(long time, long window) {
        // True when either value is unset, or when the clock is more than window away from time in
        // either direction. E.g. now 10000, time 4000, window 5000 gives 6000 > 5000, so true; a
        // gap exactly equal to window gives false.
        return time == 0L || window <= 0L || Math.abs(host.getClock().now() - time) > window;
    }

    /**
     * Linear scan by exact name; the first match wins, and null means the name is absent.
     */
    public static EventParam findParam(List<EventParam> params, String name) {
        for (EventParam param : params) {
            if (name.equals(param.getName())) {
                return param;
            }
        }
        return null;
    }

    /** Sets the event's integer parameter of this name, adding it when the event has none. */
    public static void setLongParam(BridgeEvent.Builder event, String name, long value) {
        List<EventParam> params = event.getParamsList();
        // The replacement is built once, before the search, and used for either the overwrite or
        // the append, so a name present at most once stays present at most once.
        EventParam param = EventParam.newBuilder().setName(name).setLongValue(value).build();
        for (int i = 0; i < params.size(); i++) {
            if (name.equals(params.get(i).getName())) {
                event.setParams(i, param);
                return;
            }
        }
        event.addParams(param);
    }

    /** The index of the bundle's user property of this name; -1 when it has none. */
    public static int indexOf(EventBundle.Builder bundle, String name) {
        List<UserProperty> properties = bundle.getUserPropertyList();
        for (int i = 0; i < properties.size(); i++) {
            if (name.equals(properties.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** Reads the bytes into the builder's message and hands the builder back. */
    public static EventBundle.Builder mergeFrom(EventBundle.Builder builder, byte[] bytes) throws IOException {
        builder.value.mergeFrom(bytes);
        return builder;
    }

    /**
     * Only String, Long and Double are accepted; an Integer or any other type leaves the property
     * unchanged and is logged as an error.
     */
    public final void setUserPropertyValue(UserProperty.Builder property, Object value) {
        if (value instanceof String) {
            property.setStringValue((String) value);
        } else if (value instanceof Long) {
            property.setLongValue((Long) value);
        } else if (value instanceof Double) {
            property.setDoubleValue((Double) value);
        } else {
            host.getLogger().error().log("Ignoring invalid (type) user attribute value", value);
        }
    }

    /**
     * An Integer is widened to a long and a Float to a double, so the message carries only string,
     * long and double values. Any other type, including null and Boolean, gives null for the
     * caller to handle.
     */
    public final EventParam toParam(String name, Object value) {
        EventParam.Builder param = EventParam.newBuilder().setName(name);
        if (value instanceof String) {
            param.setStringValue((String) value);
        } else if (value instanceof Long || value instanceof Integer) {
            param.setLongValue(((Number) value).longValue());
        } else if (value instanceof Double || value instanceof Float) {
            param.setDoubleValue(((Number) value).doubleValue());
        } else {
            return null;
        }
        return param.build();
    }

    /** The stored event as its message: name, times and the parameters it can carry. */
    @WorkerThread
    public final BridgeEvent toEventProto(EventPayload payload) {
        BridgeEvent.Builder event = BridgeEvent.newBuilder().setName(payload.name).setTimestamp(payload.timestamp)
                .setPreviousTimestamp(payload.previousTimestamp).setCount(1);
        Bundle params = payload.params.toBundle();
        for (String key : params.keySet()) {
            EventParam param = toParam(key, params.get(key));
            if (param != null) {
                event.addParams(param);
            } else if (!(params.get(key) instanceof Parcelable[])) {
                host.getLogger().error().log("Ignoring invalid (type) event param value", params.get(key));
            }
        }
        return event.build();
    }

    /** The event's parameters for its rules: values as they are, nested bundles as maps when asked. */
    public final Map<String, Object> toParamMap(Bundle params, boolean nested) {
        Map<String, Object> map = new HashMap<>();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            // Only the top level recurses. The nested call passes false, so a bundle two levels
            // down stays in the map as a Bundle.
            if (value instanceof Bundle && nested) {
                map.put(key, toParamMap((Bundle) value, false));
            } else if (value != null) {
                map.put(key, value);
            }
        }
        return map;
    }

    /** The rules' event as the runtime logs it; a public name goes back to the internal one. */
    public final EventParcel toEvent(RuleEvent event) {
        String name = event.getName();
        // The scan does not stop at a match. When several internal names map to the same public
        // one, the last in the map's iteration order wins; a name with no mapping stays as the
        // rule gave it.
        for (Map.Entry<String, String> mapping : EventNameMapper.NAMES.entrySet()) {
            if (mapping.getValue().equals(name)) {
                name = mapping.getKey();
            }
        }
        Bundle params = new Bundle();
        for (Map.Entry<String, Object> param : event.getParams().entrySet()) {
            host.getSecureRandom().putBundleValue(params, param.getKey(), param.getValue());
        }
        // The origin is taken from the _o parameter when the rule set one, else it is app. The
        // parameter itself stays in the bundle.
        String origin = params.getString("_o", "app");
        return new EventParcel(name, new EventParams(params), origin, event.getTimestamp());
    }

    /** The batch as readable text, for the verbose log. */
    public final String toLogString(UploadBatch batch) {
        StringBuilder text = new StringBuilder("batch {");
        for (EventBundle bundle : batch.getBundleList()) {
            text.append("\n  bundle { app_id: ").append(bundle.getAppId());
            for (UserProperty property : bundle.getUserPropertyList()) {
                text.append("\n    user_property { ").append(property.getName()).append(": ").append(property.getValue()).append(" }");
            }
            for (BridgeEvent event : bundle.getEventsList()) {
                text.append("\n    event { ").append(event.getName()).append(" @").append(event.getTimestamp());
                for (EventParam param : event.getParamsList()) {
                    text.append(", ").append(param.getName()).append(": ").append(param.getValue());
                }
                text.append(" }");
            }
            text.append("\n  }");
        }
        return text.append("\n}").toString();
    }

    public final byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream must close before out is read, because closing writes the gzip trailer;
        // reading inside the try would give incomplete data.
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(bytes);
        } catch (IOException e) {
            // The failure is logged and then rethrown, so callers still see the IOException.
            host.getLogger().error().log("Failed to gzip content", e);
            throw e;
        }
        return out.toByteArray();
    }
}
