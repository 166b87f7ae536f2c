package app.measurement;

import app.measurement.bridge.ConfigLookup;

import java.util.Map;

/**
 * Implementation of ConfigLookup that reads values from an AppConfig,
 * scoped to a specific name key.
 */
public final class ConfigValueLookup implements ConfigLookup {
    public final AppConfig store;
    public final String key;

    public ConfigValueLookup(AppConfig store, String key) {
        this.store = store;
        this.key = key;
    }

    @Override
    public final String getString(String propertyName) {
        // The section for this key is fetched on every call, so store changes show; a missing
        // section or property yields null.
        Map config = (Map) AppConfig.getValues(store).get(key);
        if (config != null && config.containsKey(propertyName)) {
            return (String) config.get(propertyName);
        }
        return null;
    }
}
