/*
 * Holds one named event parameter whose value lives in whichever of three nullable fields is set,
 * and converts it to and from protobuf fields numbered by MessageFields. The has methods tell an
 * unset value apart from an explicit empty string or zero, which the get methods both report as ""
 * or 0. Builder changes its own instance in place, and build and toBuilder go through copy rather
 * than handing that instance out.
 */
package app.measurement.bridge;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * One event parameter: a name with a string, integer or floating-point value.
 */
public final class EventParam extends Message {
    public String name;
    public String stringValue;
    public Long longValue;
    public Double doubleValue;

    public static Builder newBuilder() {
        return new Builder(new EventParam());
    }

    public final Builder toBuilder() {
        return new Builder((EventParam) copy());
    }

    public final String getName() {
        return name == null ? "" : name;
    }

    public final boolean hasStringValue() {
        return stringValue != null;
    }

    public final String getStringValue() {
        return stringValue == null ? "" : stringValue;
    }

    public final boolean hasLongValue() {
        return longValue != null;
    }

    public final long getLongValue() {
        return longValue == null ? 0L : longValue;
    }

    public final boolean hasDoubleValue() {
        return doubleValue != null;
    }

    public final double getDoubleValue() {
        return doubleValue == null ? 0d : doubleValue;
    }

    /**
     * Checks string, then long, then double, so after both setStringValue("a") and setLongValue(5)
     * it returns "a"; it returns null when none is set.
     */
    public final Object getValue() {
        return stringValue != null ? stringValue : longValue != null ? (Object) longValue : doubleValue;
    }

    @Override
    public final Message create() {
        return new EventParam();
    }

    @Override
    public final void writeTo(CodedOutputStream out) throws IOException {
        // Each of the four fields is written under its own MessageFields number, and readField
        // matches the same numbers when reading.
        write(out, MessageFields.PARAM_NAME, name);
        write(out, MessageFields.PARAM_STRING_VALUE, stringValue);
        write(out, MessageFields.PARAM_LONG_VALUE, longValue);
        write(out, MessageFields.PARAM_DOUBLE_VALUE, doubleValue);
    }

    @Override
    public final boolean readField(CodedInputStream in, int tag) throws IOException {
        // A protobuf tag packs the field number above three wire-type bits, so shifting right by
        // three leaves the number; any other number returns false without reading from the stream.
        switch (tag >>> 3) {
            case MessageFields.PARAM_NAME: name = in.readString(); return true;
            case MessageFields.PARAM_STRING_VALUE: stringValue = in.readString(); return true;
            case MessageFields.PARAM_LONG_VALUE: longValue = in.readInt64(); return true;
            case MessageFields.PARAM_DOUBLE_VALUE: doubleValue = in.readDouble(); return true;
            default: return false;
        }
    }

    /** Builds an EventParam; build hands out a copy. */
    public static final class Builder {
        public final EventParam value;

        public Builder(EventParam value) {
            this.value = value;
        }

        public final Builder setName(String name) {
            value.name = name;
            return this;
        }

        public final String getName() {
            return value.getName();
        }

        public final Builder setStringValue(String stringValue) {
            value.stringValue = stringValue;
            return this;
        }

        /**
         * Setters do not clear the other value fields; call clearValues first to switch a
         * parameter's type, or getValue's precedence decides which value wins.
         */
        public final Builder setLongValue(long longValue) {
            value.longValue = longValue;
            return this;
        }

        public final Builder setDoubleValue(double doubleValue) {
            value.doubleValue = doubleValue;
            return this;
        }

        public final Builder clearValues() {
            value.stringValue = null;
            value.longValue = null;
            value.doubleValue = null;
            return this;
        }

        public final EventParam build() {
            return (EventParam) value.copy();
        }
    }
}
