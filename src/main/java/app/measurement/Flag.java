/*
 * Holds one named configuration value with a default, a fallback and an optional loader, and
 * resolves it on demand. resolve returns a non-null override first, then the default while
 * AppContext.instance is unset; on the main thread it only reads cachedValue under globalLock,
 * while on a worker thread it first reloads the cachedValue of every flag in
 * FlagDefinitions.getAllFlags and then calls its own loader.
 */
package app.measurement;

import androidx.annotation.GuardedBy;
import androidx.annotation.VisibleForTesting;

import java.util.Iterator;
import java.util.List;

@VisibleForTesting
public final class Flag<T> {

    public static final Object globalLock = new Object();

    public final String flagName;
    public final Object defaultValue;
    public final Object fallbackValue;
    public final Supplier valueLoader;
    public final Object valueLock = new Object();
    @GuardedBy("overrideLock")
    public volatile Object overrideValue = null;
    @GuardedBy("cachingLock")
    public volatile Object cachedValue = null;

    public final Object resolve(Object override) {
        synchronized (valueLock) {
        }
        if (override != null) {
            return override;
        }
        if (AppContext.instance == null) {
            return defaultValue;
        }
        synchronized (globalLock) {
            if (ThreadUtils.isMainThread()) {
                // Before any worker-thread refresh the cache is null, so main-thread callers get
                // the default and never run a loader.
                return cachedValue == null ? defaultValue : cachedValue;
            }
        }
        // Refresh the cached value of every registered flag from its loader.
        try {
            // A SecurityException anywhere in this loop ends the refresh early, and flags later in
            // the list keep their previous cached values.
            Iterator it = ((List) FlagDefinitions.getAllFlags()).iterator();
            while (it.hasNext()) {
                Flag flag = (Flag) it.next();
                if (ThreadUtils.isMainThread()) {
                    throw new IllegalStateException("Refreshing flag cache must be done on a worker thread.");
                }
                // Stays null when the loader is null or throws IllegalStateException, so that
                // flag's later main-thread reads return its default.
                Object loadedValue = null;
                try {
                    Supplier supplier = flag.valueLoader;
                    if (supplier != null) {
                        loadedValue = supplier.get();
                    }
                } catch (IllegalStateException e) {
                }
                synchronized (globalLock) {
                    flag.cachedValue = loadedValue;
                }
            }
        } catch (SecurityException e) {
        }
        if (valueLoader == null) {
            return defaultValue;
        }
        try {
            return valueLoader.get();
        } catch (SecurityException e) {
            return defaultValue;
        } catch (IllegalStateException e) {
            return defaultValue;
        }
    }

    public Flag(String name, Object defaultValue, Object fallbackValue, Supplier valueLoader, Placeholder placeholder) {
        this.flagName = name;
        this.defaultValue = defaultValue;
        this.fallbackValue = fallbackValue;
        this.valueLoader = valueLoader;
    }

    public final String getName() {
        return flagName;
    }
}
