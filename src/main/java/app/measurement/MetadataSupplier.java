/*
 * Reads the app's row from the apps table on every call to get, looking it up by the app id given
 * at construction through the host's database, and returns a new map from column name to value.
 */
package app.measurement;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/** The app's stored metadata (its row of the apps table, by column name, blobs left out), read on each get. */
public final class MetadataSupplier implements Supplier<Map<String, Object>> {
    public final AppConfig source;
    public final String appId;

    public MetadataSupplier(AppConfig source, String appId) {
        this.source = source;
        this.appId = appId;
    }

    @Override
    public final Map<String, Object> get() {
        Map<String, Object> metadata = new HashMap<>();
        AnalyticsDatabase database = source.host.database;
        // The id is bound as a query argument, and try-with-resources closes the cursor even when
        // reading a column throws.
        try (Cursor c = database.getWritableDatabase().rawQuery("select * from apps where app_id=?", new String[] {appId})) {
            // With no matching row the map stays empty; only the first row is ever read.
            if (c.moveToFirst()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    int type = c.getType(i);
                    // Only INTEGER and STRING columns are kept, so float, blob and null columns
                    // are absent from the map rather than mapped to null.
                    if (type == Cursor.FIELD_TYPE_INTEGER) {
                        metadata.put(c.getColumnName(i), c.getLong(i));
                    } else if (type == Cursor.FIELD_TYPE_STRING) {
                        metadata.put(c.getColumnName(i), c.getString(i));
                    }
                }
            }
        }
        return metadata;
    }
}
