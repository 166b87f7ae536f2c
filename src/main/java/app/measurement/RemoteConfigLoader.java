/*
 * Each call builds a ConfigEvent named "internal.remoteConfig" whose lookup reads properties from
 * the given store under the given name key.
 */
package app.measurement;

import java.util.concurrent.Callable;

import app.measurement.bridge.ConfigEvent;

/**
 * Loader that generates a config event with remote config values.
 */
public final class RemoteConfigLoader implements Callable {
    public final AppConfig store;
    public final String name;

    public RemoteConfigLoader(AppConfig store, String name) {
        this.store = store;
        this.name = name;
    }

    @Override
    public final Object call() {
        return new ConfigEvent("internal.remoteConfig", new ConfigValueLookup(store, name));
    }
}
