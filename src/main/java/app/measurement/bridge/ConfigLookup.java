package app.measurement.bridge;

/** Reads an app's remote config settings by name. */
public interface ConfigLookup {
    /** The setting's value; null when the config has none. */
    String getString(String propertyName);
}
