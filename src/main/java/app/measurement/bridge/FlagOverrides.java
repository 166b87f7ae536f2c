/*
 * Loads a flag provider's key/value rows for a URI through a ContentResolver and keeps them in a
 * process-wide cache shared by all callers. On a cache miss fromResolver queries the provider,
 * wraps the rows in an unmodifiable map, registers an observer that evicts the entry on change,
 * and caches the result, so the next call after a change queries again.
 */
package app.measurement.bridge;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The override values that the flag provider holds for one URI: rows of (key, value). Each URI is
 * read once and kept until the provider reports a change.
 */
public final class FlagOverrides {
    public static final Map<Uri, FlagOverrides> cache = new ConcurrentHashMap<>();

    public final Map<String, String> overrides;

    public FlagOverrides(Map<String, String> overrides) {
        this.overrides = overrides;
    }

    public static FlagOverrides fromResolver(ContentResolver resolver, final Uri uri) {
        FlagOverrides cached = cache.get(uri);
        if (cached != null) {
            return cached;
        }
        Map<String, String> values = new HashMap<>();
        try (Cursor cursor = resolver.query(uri, new String[] {"key", "value"}, null, null, null)) {
            if (cursor == null) {
                // A null cursor or a failed query is never cached, so every later call queries
                // again.
                return null;
            }
            while (cursor.moveToNext()) {
                // Column 0 is the key and column 1 the value, following the projection order; a
                // repeated key keeps the last row's value.
                values.put(cursor.getString(0), cursor.getString(1));
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // No provider answers for this URI: there are no overrides.
            return null;
        }
        FlagOverrides loaded = new FlagOverrides(Collections.unmodifiableMap(values));
        resolver.registerContentObserver(uri, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                cache.remove(uri);
            }
        });
        cache.put(uri, loaded);
        return loaded;
    }

    public Map<String, String> getOverrides() {
        return overrides;
    }
}
