/*
 * One user property as stored or uploaded. It holds nullable boxed fields, so an unset field is
 * distinct from a zero. writeTo emits only the fields that are set, and readField fills them back
 * by field number. getValue picks one value by a fixed priority even when several are set. The
 * Builder mutates one instance, and build() hands out a serialized copy.
 */
package app.measurement.bridge;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * One user property as a bundle carries it: when it was set, its name and its value.
 */
public final class UserProperty extends Message {
    /**
     * The fields are boxed so that null means unset. An unset field is left out of the bytes.
     */
    public Long setTimestamp;
    public String name;
    public String stringValue;
    public Long longValue;
    public Double doubleValue;

    public static Builder newBuilder() {
        return new Builder(new UserProperty());
    }

    public final String getName() {
        // Answers "" for a missing name and 0 for a missing timestamp. These getters cannot tell
        // unset from empty or zero, but the fields can.
        return name == null ? "" : name;
    }

    public final long getSetTimestamp() {
        return setTimestamp == null ? 0L : setTimestamp;
    }

    /** The value, whichever kind it is; null when none is set. */
    public final Object getValue() {
        // The priority is string, then long, then double. With stringValue "a" and longValue 3
        // both set, the answer is "a". With only doubleValue 2.5 set, the answer is 2.5.
        return stringValue != null ? stringValue : longValue != null ? (Object) longValue : doubleValue;
    }

    @Override
    public final Message create() {
        return new UserProperty();
    }

    @Override
    public final void writeTo(CodedOutputStream out) throws IOException {
        // An explicit timestamp of 0 is still written, because the boxed Long is non-null.
        write(out, MessageFields.PROPERTY_SET_TIMESTAMP, setTimestamp);
        write(out, MessageFields.PROPERTY_NAME, name);
        write(out, MessageFields.PROPERTY_STRING_VALUE, stringValue);
        write(out, MessageFields.PROPERTY_LONG_VALUE, longValue);
        write(out, MessageFields.PROPERTY_DOUBLE_VALUE, doubleValue);
    }

    @Override
    public final boolean readField(CodedInputStream in, int tag) throws IOException {
        switch (tag >>> 3) {
            case MessageFields.PROPERTY_SET_TIMESTAMP: setTimestamp = in.readInt64(); return true;
            case MessageFields.PROPERTY_NAME: name = in.readString(); return true;
            case MessageFields.PROPERTY_STRING_VALUE: stringValue = in.readString(); return true;
            case MessageFields.PROPERTY_LONG_VALUE: longValue = in.readInt64(); return true;
            case MessageFields.PROPERTY_DOUBLE_VALUE: doubleValue = in.readDouble(); return true;
            default: return false;
        }
    }

    /** Builds a UserProperty; build hands out a copy. */
    public static final class Builder {
        public final UserProperty value;

        public Builder(UserProperty value) {
            this.value = value;
        }

        public final Builder setSetTimestamp(long setTimestamp) {
            // Each setter boxes its primitive. Setting a second kind of value does not clear the
            // first, and getValue's priority then decides which one is returned.
            value.setTimestamp = setTimestamp;
            return this;
        }

        public final Builder setName(String name) {
            value.name = name;
            return this;
        }

        public final Builder setStringValue(String stringValue) {
            value.stringValue = stringValue;
            return this;
        }

        public final Builder setLongValue(long longValue) {
            value.longValue = longValue;
            return this;
        }

        public final Builder setDoubleValue(double doubleValue) {
            value.doubleValue = doubleValue;
            return this;
        }

        public final UserProperty build() {
            // A copy, so the builder can keep changing its value without touching properties
            // already built.
            return (UserProperty) value.copy();
        }
    }
}
