/*
 * Abstract base for the direct and remote adapters. It implements MeasurementService and adds
 * typed getters for user properties and for each property kind, which subclasses must supply.
 */
package app.measure;

import java.util.Map;

import app.measurement.MeasurementService;

public abstract class MeasurementAdapter implements MeasurementService {
    public MeasurementAdapter(AdapterToken adapterToken) {
    }

    public abstract Map getUserProperties(boolean z);

    public abstract Boolean getBooleanProperty();

    public abstract Double getDoubleProperty();

    public abstract Integer getIntegerProperty();

    public abstract Long getLongProperty();

    public abstract String getStringProperty();
}
