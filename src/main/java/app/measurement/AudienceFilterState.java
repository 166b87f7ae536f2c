/*
 * Accumulates per-index filter results for one event name and turns them into a FilterResult.
 * Updates arrive through mergeResult, which writes bits into two bit sets, keeps the largest
 * timestamp for each index and appends entries to a list for each index. build converts the bit
 * sets to long lists, the timestamps to key/value pairs and the lists to sorted key/list pairs.
 * The first constructor starts empty and marks the state optional; the second seeds it from prior
 * bit sets and maps and marks it not optional.
 */
package app.measurement;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.collection.ArrayMap;

import androidx.annotation.NonNull;
import app.measurement.bridge.AudienceFilter;
import app.measurement.bridge.AudienceFilterBuilder;
import app.measurement.bridge.ExperimentBridge;
import app.measurement.bridge.FilterResult;
import app.measurement.bridge.FilterResultBuilder;
import app.measurement.bridge.IntListPair;
import app.measurement.bridge.IntListPairBuilder;
import app.measurement.bridge.IntLongPair;
import app.measurement.bridge.IntLongPairBuilder;

public final class AudienceFilterState {
    public final AudienceFilterCoordinator owner;
    public boolean optional;
    public String eventName;
    public BitSet booleanValues;
    public BitSet booleanSet;
    public Map maxTimestamps;
    public Map listValues;
    public AudienceFilter extension;

    public AudienceFilterState(AudienceFilterCoordinator owner, String eventName, NoOpHolder noOpHolder) {
        this.owner = owner;
        this.eventName = eventName;
        // A fresh state with no prior data is optional; the seeded constructor sets this to false
        // instead.
        this.optional = true;
        this.booleanValues = new BitSet();
        this.booleanSet = new BitSet();
        this.maxTimestamps = new ArrayMap<>();
        this.listValues = new ArrayMap<>();
    }

    public AudienceFilterState(AudienceFilterCoordinator owner, String eventName, AudienceFilter
            extension, BitSet booleanValues, BitSet booleanSet, Map map, Map latestValues, NoOpHolder noOpHolder) {
        this.owner = owner;
        this.eventName = eventName;
        this.booleanValues = booleanValues;
        this.booleanSet = booleanSet;
        // The given map is kept by reference, so mergeResult later writes its maxima straight into
        // the caller's map.
        this.maxTimestamps = map;
        this.listValues = new ArrayMap<>();
        // Each prior single value becomes a one-element mutable list so mergeResult can append to
        // it; for example {3: 42} becomes {3: [42]}.
        for (Integer key : (Set<Integer>) latestValues.keySet()) {
            List values = new ArrayList();
            values.add((Long) latestValues.get(key));
            this.listValues.put(key, values);
        }
        this.optional = false;
        this.extension = extension;
    }

    public static BitSet getBooleanValues(AudienceFilterState audienceFilterState) {
        return audienceFilterState.booleanValues;
    }

    @NonNull
    public final FilterResult build(int id) {
        FilterResultBuilder builder = FilterResult.newBuilder();
        builder.setId(id);
        builder.setOptional(this.optional);
        if (this.extension != null) {
            builder.setFilter(this.extension);
        }
        AudienceFilterBuilder audienceFilterBuilder = AudienceFilter.newBuilder();
        audienceFilterBuilder.setBooleanValues(BitSetUtils.toLongList(this.booleanValues));
        audienceFilterBuilder.setBooleanSet(BitSetUtils.toLongList(this.booleanSet));
        List pairs;
        // A null timestamp map leaves max timestamps unset on the builder, whereas a null list map
        // below still sets an empty list.
        if (this.maxTimestamps == null) {
            pairs = null;
        } else {
            pairs = new ArrayList(this.maxTimestamps.size());
            for (Integer key : (Set<Integer>) this.maxTimestamps.keySet()) {
                int index = key;
                Long l = (Long) this.maxTimestamps.get(index);
                // Indexes mapped to null are skipped rather than written as pairs.
                if (l != null) {
                    IntLongPairBuilder intLongPairBuilder = IntLongPair.newBuilder();
                    intLongPairBuilder.setKey(index);
                    intLongPairBuilder.setValue(l);
                    pairs.add(intLongPairBuilder.build());
                }
            }
        }
        if (pairs != null) {
            audienceFilterBuilder.setMaxTimestamps(pairs);
        }
        if (this.listValues == null) {
            pairs = Collections.emptyList();
        } else {
            pairs = new ArrayList(this.listValues.size());
            for (Integer key : (Set<Integer>) this.listValues.keySet()) {
                IntListPairBuilder intListPairBuilder = IntListPair.newBuilder();
                intListPairBuilder.setKey(key);
                List list = (List) this.listValues.get(key);
                if (list != null) {
                    // Sorting happens in place, so the stored list stays sorted and later appends
                    // land after the sorted entries.
                    Collections.sort(list);
                    intListPairBuilder.setValues(list);
                }
                pairs.add(intListPairBuilder.build());
            }
        }
        audienceFilterBuilder.setListValues(pairs);
        builder.setFilter(audienceFilterBuilder);
        return (FilterResult) builder.build();
    }

    public final void mergeResult(@NonNull FilterUpdate update) {
        int index = update.getIndex();
        if (update.booleanValue != null) {
            this.booleanSet.set(index, update.booleanValue.booleanValue());
        }
        if (update.booleanSetValue != null) {
            this.booleanValues.set(index, update.booleanSetValue.booleanValue());
        }
        if (update.timestamp != null) {
            Map map = this.maxTimestamps;
            Integer key = Integer.valueOf(index);
            Long l = (Long) map.get(key);
            // Timestamps are kept in seconds.
            long seconds = update.timestamp.longValue() / 1000;
            // Only a larger value replaces the stored one: with 1700 stored, a timestamp of
            // 1650000 ms gives 1650, which is not larger, so 1700 stays.
            if (l == null || seconds > l.longValue()) {
                this.maxTimestamps.put(key, Long.valueOf(seconds));
            }
        }
        if (update.listValue != null) {
            Map map = this.listValues;
            Integer key = Integer.valueOf(index);
            List values = (List) map.get(key);
            // The new list is put into the map before any changes, so every later add reaches the
            // stored state.
            if (values == null) {
                values = new ArrayList();
                this.listValues.put(key, values);
            }
            // A reset update empties the existing entries before the new value is added.
            if (update.isListReset()) {
                values.clear();
            }
            ExperimentBridge.recordAccess();
            // With the flag on, an update asking to clear values also empties the list before
            // adding.
            if (this.owner.appContext.getConfig().getBooleanFlag(this.eventName, FlagDefinitions.AUDIENCE_USE_BUNDLE_TIMESTAMP_FOR_EVENT_COUNT_FILTERS) && update.shouldClearValues()) {
                values.clear();
            }
            ExperimentBridge.recordAccess();
            // With the flag on, entries are de-duplicated by second: 5000 ms and 5999 ms both
            // become 5, so only one 5 is kept; with it off, duplicates are appended.
            if (this.owner.appContext.getConfig().getBooleanFlag(this.eventName, FlagDefinitions.AUDIENCE_USE_BUNDLE_TIMESTAMP_FOR_EVENT_COUNT_FILTERS)) {
                Long seconds = Long.valueOf(update.listValue.longValue() / 1000);
                if (values.contains(seconds)) {
                    return;
                }
                values.add(seconds);
                return;
            }
            values.add(Long.valueOf(update.listValue.longValue() / 1000));
        }
    }
}
