/*
 * Protobuf-encoded event record. writeTo emits params, name and the three numeric fields under
 * their MessageFields numbers, and readField fills them back one tag at a time, appending each
 * params occurrence. Unset scalars are null, and the getters report them as "" or 0. Builder edits
 * a wrapped instance in place, and build returns value.copy().
 */
package app.measurement.bridge;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One logged event as it is stored and uploaded: its name, parameters and times.
 */
public final class BridgeEvent extends Message {
    /**
     * Final and never null; readField and the Builder append to it directly.
     */
    public final List<EventParam> params = new ArrayList<>();
    public String name;
    /**
     * Boxed so that a field can be null when unset; the getters below turn null into 0.
     */
    public Long timestamp;
    public Long previousTimestamp;
    public Integer count;

    public static Builder newBuilder() {
        return new Builder(new BridgeEvent());
    }

    public final Builder toBuilder() {
        // The builder wraps what copy() returns rather than this event.
        return new Builder((BridgeEvent) copy());
    }

    public final List<EventParam> getParamsList() {
        // Read-only view of the live list, so it still shows later changes made to params.
        return Collections.unmodifiableList(params);
    }

    public final String getName() {
        return name == null ? "" : name;
    }

    public final long getTimestamp() {
        return timestamp == null ? 0L : timestamp;
    }

    public final long getPreviousTimestamp() {
        return previousTimestamp == null ? 0L : previousTimestamp;
    }

    public final int getCount() {
        return count == null ? 0 : count;
    }

    @Override
    public final Message create() {
        return new BridgeEvent();
    }

    @Override
    public final void writeTo(CodedOutputStream out) throws IOException {
        write(out, MessageFields.EVENT_PARAMS, params);
        write(out, MessageFields.EVENT_NAME, name);
        write(out, MessageFields.EVENT_TIMESTAMP, timestamp);
        write(out, MessageFields.EVENT_PREVIOUS_TIMESTAMP, previousTimestamp);
        write(out, MessageFields.EVENT_COUNT, count);
    }

    @Override
    public final boolean readField(CodedInputStream in, int tag) throws IOException {
        // The low three bits of a protobuf tag hold the wire type, so shifting right by 3 leaves
        // the field number: tag 42 gives field 5.
        switch (tag >>> 3) {
            // Each occurrence is decoded into a fresh EventParam and appended.
            case MessageFields.EVENT_PARAMS: params.add(readMessage(in, new EventParam())); return true;
            case MessageFields.EVENT_NAME: name = in.readString(); return true;
            // Scalar fields keep the value read last when a field number repeats.
            case MessageFields.EVENT_TIMESTAMP: timestamp = in.readInt64(); return true;
            case MessageFields.EVENT_PREVIOUS_TIMESTAMP: previousTimestamp = in.readInt64(); return true;
            case MessageFields.EVENT_COUNT: count = in.readInt32(); return true;
            // False tells the caller that this message does not know the field.
            default: return false;
        }
    }

    /** Builds a BridgeEvent; build hands out a copy. */
    public static final class Builder {
        public final BridgeEvent value;

        public Builder(BridgeEvent value) {
            this.value = value;
        }

        public final List<EventParam> getParamsList() {
            return value.getParamsList();
        }

        public final Builder addParams(EventParam param) {
            value.params.add(param);
            return this;
        }

        public final Builder setParams(int index, EventParam param) {
            // Replaces in place; an index outside 0..size-1 throws IndexOutOfBoundsException.
            value.params.set(index, param);
            return this;
        }

        public final Builder removeParams(int index) {
            // Later parameters shift down by one.
            value.params.remove(index);
            return this;
        }

        public final String getName() {
            return value.getName();
        }

        public final Builder setName(String name) {
            value.name = name;
            return this;
        }

        public final long getTimestamp() {
            return value.getTimestamp();
        }

        public final Builder setTimestamp(long timestamp) {
            value.timestamp = timestamp;
            return this;
        }

        public final Builder setPreviousTimestamp(long previousTimestamp) {
            value.previousTimestamp = previousTimestamp;
            return this;
        }

        public final Builder setCount(int count) {
            value.count = count;
            return this;
        }

        public final BridgeEvent build() {
            return (BridgeEvent) value.copy();
        }
    }
}
