/*
 * Wraps another MeasurementService and forwards the MeasurementService methods to it unchanged.
 * Each typed property getter asks the service's getPropertyByIndex for one slot and casts the
 * result. The slots are 0 for String, 1 for Long, 2 for Double, 3 for Integer and 4 for Boolean.
 */
package app.measure;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import app.measurement.MeasurementCallback;
import app.measurement.MeasurementListener;
import app.measurement.MeasurementService;

import app.common.internal.Preconditions;

public final class RemoteMeasurementAdapter extends MeasurementAdapter {
    /**
     * The wrapped service; checked non-null and set once in the constructor.
     */
    public final MeasurementService service;

    public RemoteMeasurementAdapter(MeasurementService measurementService) {
        super(null);
        Preconditions.checkNotNull(measurementService);
        this.service = measurementService;
    }

    @Override
    public final Map getUserProperties(boolean includeInternal) {
        // Null filters request all user properties; includeInternal is passed through.
        return this.service.getUserPropertyValues(null, null, includeInternal);
    }

    @Override
    public final Boolean getBooleanProperty() {
        // Index 4 falls into the Boolean branch of DirectMeasurementAdapter.getPropertyByIndex.
        // The cast throws ClassCastException if the service returns a non-null value of another
        // type.
        return (Boolean) this.service.getPropertyByIndex(4);
    }

    @Override
    public final long getNowMillis() {
        return this.service.getNowMillis();
    }

    @Override
    public final Double getDoubleProperty() {
        // Index 2 is the Double slot; a null result passes through the cast unchanged, here and in
        // the other typed getters.
        return (Double) this.service.getPropertyByIndex(2);
    }

    @Override
    public final Integer getIntegerProperty() {
        return (Integer) this.service.getPropertyByIndex(3);
    }

    @Override
    public final String getCurrentScreenName() {
        return this.service.getCurrentScreenName();
    }

    @Override
    public final Long getLongProperty() {
        return (Long) this.service.getPropertyByIndex(1);
    }

    @Override
    public final String getStringProperty() {
        // Index 0 is the String slot, matching the first branch of the direct adapter's index
        // lookup.
        return (String) this.service.getPropertyByIndex(0);
    }

    @Override
    public final String getAppId() {
        return this.service.getAppId();
    }

    @Override
    public final String getCurrentScreenClass() {
        return this.service.getCurrentScreenClass();
    }

    @Override
    public final int getMaxNameLength(String str) {
        // No fixed limit is applied here, unlike the direct adapter; the service's answer is
        // returned as is.
        return this.service.getMaxNameLength(str);
    }

    @Override
    public final String getCurrentScreenNameCompat() {
        return this.service.getCurrentScreenNameCompat();
    }

    @Override
    public final Object getPropertyByIndex(int i) {
        // Raw lookup behind the typed getters above; any index is passed on without a range check.
        return this.service.getPropertyByIndex(i);
    }

    @Override
    public final void setUserId(String str) {
        this.service.setUserId(str);
    }

    @Override
    public final void registerMeasurementListener(MeasurementListener measurementListener) {
        this.service.registerMeasurementListener(measurementListener);
    }

    @Override
    public final void registerMeasurementCallback(MeasurementCallback measurementCallback) {
        this.service.registerMeasurementCallback(measurementCallback);
    }

    @Override
    public final void logEvent(String origin, String name, Bundle bundle) {
        this.service.logEvent(origin, name, bundle);
    }

    @Override
    public final List getConditionalUserProperties(String origin, String prefix) {
        return this.service.getConditionalUserProperties(origin, prefix);
    }

    @Override
    public final void setConditionalUserProperty(Bundle bundle) {
        this.service.setConditionalUserProperty(bundle);
    }

    @Override
    public final void clearConditionalUserProperty(String str) {
        this.service.clearConditionalUserProperty(str);
    }

    @Override
    public final Map getUserPropertyValues(String origin, String prefix, boolean includeInternal) {
        return this.service.getUserPropertyValues(origin, prefix, includeInternal);
    }

    @Override
    public final void logEventWithTimestamp(String origin, String name, Bundle bundle, long timestamp) {
        this.service.logEventWithTimestamp(origin, name, bundle, timestamp);
    }

    @Override
    public final void unregisterMeasurementCallback(MeasurementCallback measurementCallback) {
        this.service.unregisterMeasurementCallback(measurementCallback);
    }

    @Override
    public final void setUserProperty(String name, String clearEventName, Bundle clearEventParams) {
        // Forwards to the service's setUserProperty, which DirectMeasurementAdapter implements by
        // calling its data source's clearConditionalUserProperty.
        this.service.setUserProperty(name, clearEventName, clearEventParams);
    }
}
