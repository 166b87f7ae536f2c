/*
 * Stores every argument of one MeasurementDataSource.logEvent call in final fields, so the call
 * can be handed to another thread as a Runnable and replayed later with exactly the values given
 * at construction.
 */
package app.measurement;

import android.os.Bundle;

public final class BundleEventTask implements Runnable {
    public final MeasurementDataSource service;
    public final String eventName;
    public final String eventOrigin;
    public final long timestamp;
    public final Bundle params;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final boolean flagThree;
    public final String appInstanceId;

    @Override
    public final void run() {
        // Passes the fields in constructor order; the three flags and the instance id are
        // positional, so swapping first, second or third at construction changes the call without
        // any error.
        service.logEvent(eventName, eventOrigin, timestamp, params, flagOne, flagTwo, flagThree, appInstanceId);
    }

    public BundleEventTask(MeasurementDataSource measurementDataSource, String name, String origin, long timestampValue, Bundle bundle, boolean first, boolean second, boolean third, String instanceId) {
        this.service = measurementDataSource;
        this.eventName = name;
        this.eventOrigin = origin;
        this.timestamp = timestampValue;
        this.params = bundle;
        this.flagOne = first;
        this.flagTwo = second;
        this.flagThree = third;
        this.appInstanceId = instanceId;
    }
}
