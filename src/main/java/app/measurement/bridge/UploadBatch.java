/*
 * The message for one upload. It holds a list of EventBundles that travel as repeated nested
 * messages under BATCH_BUNDLES. The Builder adds bundles by building each EventBundle builder
 * first. build() answers a copy, so a batch that has been handed out cannot change when the
 * builder is used again.
 */
package app.measurement.bridge;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What one upload carries: queued bundles of one app.
 */
public final class UploadBatch extends Message {
    public final List<EventBundle> bundles = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder(new UploadBatch());
    }

    /**
     * A read-only view. It still reflects later additions to the batch.
     */
    public final List<EventBundle> getBundleList() {
        return Collections.unmodifiableList(bundles);
    }

    @Override
    public final Message create() {
        return new UploadBatch();
    }

    @Override
    public final void writeTo(CodedOutputStream out) throws IOException {
        write(out, MessageFields.BATCH_BUNDLES, bundles);
    }

    @Override
    public final boolean readField(CodedInputStream in, int tag) throws IOException {
        if (tag >>> 3 == MessageFields.BATCH_BUNDLES) {
            // Each repeated occurrence is parsed into a fresh EventBundle and appended in wire
            // order.
            bundles.add(readMessage(in, new EventBundle()));
            return true;
        }
        return false;
    }

    /** Builds an UploadBatch; build hands out a copy. */
    public static final class Builder {
        public final UploadBatch value;

        public Builder(UploadBatch value) {
            this.value = value;
        }

        public final Builder addBundle(EventBundle.Builder bundle) {
            // Stores the built copy of the bundle, so later changes to that bundle's builder do
            // not reach this batch.
            value.bundles.add(bundle.build());
            return this;
        }

        public final EventBundle getBundle(int index) {
            // Answers the stored bundle itself, not a copy. A bad index throws
            // IndexOutOfBoundsException.
            return value.bundles.get(index);
        }

        public final UploadBatch build() {
            return (UploadBatch) value.copy();
        }
    }
}
