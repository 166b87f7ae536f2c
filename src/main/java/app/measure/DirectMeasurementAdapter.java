/*
 * Serves MeasurementService calls directly from an AppContext. The constructor captures the
 * context and its data source, and most methods forward to that data source. setUserId and
 * clearConditionalUserProperty go instead to the context's tracker, stamped with the context's
 * clock. getNowMillis reads the context's time source. getUserProperties turns the data source's
 * property list into a map. getPropertyByIndex picks one of the typed getters by index 0 to 4, the
 * same indices RemoteMeasurementAdapter's typed getters request.
 */
package app.measure;

import androidx.annotation.NonNull;

import android.os.Bundle;

import androidx.collection.ArrayMap;

import com.google.android.gms.measurement.internal.UserAttributeParcel;

import java.util.List;
import java.util.Map;

import app.measurement.AppContext;
import app.measurement.MeasurementCallback;
import app.measurement.MeasurementDataSource;
import app.measurement.MeasurementListener;

import app.common.internal.Preconditions;

public final class DirectMeasurementAdapter extends MeasurementAdapter {
    /**
     * Supplies the tracker, the clock, the time source and, for logEvent, a freshly fetched data
     * source.
     */
    public final AppContext measurementHost;
    /**
     * Taken once from the context in the constructor; every data-source call except logEvent uses
     * this reference.
     */
    public final MeasurementDataSource dataSource;

    public DirectMeasurementAdapter(@NonNull AppContext appContext) {
        super(null);
        // Runs before the context is stored or asked for its data source.
        Preconditions.checkNotNull(appContext);
        this.measurementHost = appContext;
        this.dataSource = appContext.getDataSource();
    }

    @Override
    public final Map getUserProperties(boolean includeInternal) {
        // includeInternal is passed to the data source unchanged; the data source decides which
        // properties the list holds.
        List list = this.dataSource.getUserPropertyList(includeInternal);
        // Sized to the list length, which is an upper bound because entries with a null value are
        // skipped below.
        Map map = new ArrayMap<>(list.size());
        for (UserAttributeParcel property : (List<UserAttributeParcel>) list) {
            Object value = property.getValue();
            // Properties with a null value are left out. For example, a list of three with one
            // null value yields a map of two. A repeated name keeps the last non-null value, since
            // put replaces.
            if (value != null) {
                map.put(property.name, value);
            }
        }
        return map;
    }

    @Override
    public final Boolean getBooleanProperty() {
        return this.dataSource.getBooleanProperty();
    }

    @Override
    public final long getNowMillis() {
        return this.measurementHost.getTimeSource().nowMillis();
    }

    @Override
    public final Double getDoubleProperty() {
        return this.dataSource.getDoubleProperty();
    }

    @Override
    public final Integer getIntegerProperty() {
        return this.dataSource.getIntegerProperty();
    }

    @Override
    public final String getCurrentScreenName() {
        return this.dataSource.getCurrentScreenName();
    }

    @Override
    public final Long getLongProperty() {
        return this.dataSource.getLongProperty();
    }

    @Override
    public final String getStringProperty() {
        return this.dataSource.getStringProperty();
    }

    @Override
    public final String getAppId() {
        return this.dataSource.getAppId();
    }

    @Override
    public final String getCurrentScreenClass() {
        return this.dataSource.getCurrentScreenClass();
    }

    @Override
    public final int getMaxNameLength(String str) {
        // The name is checked, the limit itself is fixed.
        this.dataSource.checkName(str);
        return 25;
    }

    @Override
    public final String getCurrentScreenNameCompat() {
        // Returns the same value as getCurrentScreenName; both read the data source's screen name.
        return this.dataSource.getCurrentScreenName();
    }

    @Override
    public final Object getPropertyByIndex(int i) {
        // 0: String, 1: Long, 2: Double, 3: Integer, anything else: Boolean
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        // Index 4, which RemoteMeasurementAdapter uses for its Boolean getter,
                        // lands here, as do negative indices and anything above 4.
                        return this.dataSource.getBooleanProperty();
                    }
                    return this.dataSource.getIntegerProperty();
                }
                return this.dataSource.getDoubleProperty();
            }
            return this.dataSource.getLongProperty();
        }
        return this.dataSource.getStringProperty();
    }

    @Override
    public final void setUserId(String str) {
        // Starts tracking under the given id with the host clock's current time;
        // clearConditionalUserProperty ends tracking the same way.
        this.measurementHost.getTracker().begin(str, this.measurementHost.getClock().now());
    }

    @Override
    public final void registerMeasurementListener(MeasurementListener measurementListener) {
        this.dataSource.registerListener(measurementListener);
    }

    @Override
    public final void registerMeasurementCallback(MeasurementCallback measurementCallback) {
        this.dataSource.registerCallback(measurementCallback);
    }

    @Override
    public final void logEvent(String origin, String name, Bundle bundle) {
        // Asks the host for its data source on each call instead of using the field captured in
        // the constructor.
        this.measurementHost.getDataSource().logEvent(origin, name, bundle);
    }

    @Override
    public final List getConditionalUserProperties(String origin, String prefix) {
        return this.dataSource.getConditionalUserProperties(origin, prefix);
    }

    @Override
    public final void setConditionalUserProperty(Bundle bundle) {
        this.dataSource.setConditionalUserProperty(bundle);
    }

    @Override
    public final void clearConditionalUserProperty(String str) {
        // Pairs with setUserId: both use the host's tracker and clock, and this one calls end
        // instead of begin.
        this.measurementHost.getTracker().end(str, this.measurementHost.getClock().now());
    }

    @Override
    public final Map getUserPropertyValues(String origin, String prefix, boolean includeInternal) {
        return this.dataSource.getUserProperties(origin, prefix, includeInternal);
    }

    @Override
    public final void logEventWithTimestamp(String origin, String name, Bundle bundle, long timestamp) {
        // The timestamp is passed through unchanged, together with the fixed flags true and
        // false.
        this.dataSource.logEventWithFlags(origin, name, bundle, true, false, timestamp);
    }

    @Override
    public final void unregisterMeasurementCallback(MeasurementCallback measurementCallback) {
        this.dataSource.unregisterCallback(measurementCallback);
    }

    @Override
    public final void setUserProperty(String name, String clearEventName, Bundle clearEventParams) {
        // The three arguments go to the data source's clearConditionalUserProperty in the same
        // order.
        this.dataSource.clearConditionalUserProperty(name, clearEventName, clearEventParams);
    }
}
