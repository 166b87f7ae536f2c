/*
 * Stand-in for the Play services flag provider (content://com.google.android.gms.phenotype/<package>),
 * which is absent here. Tests and the start register it under Robolectric and put the override
 * values that the measurement flags read: rows of (key, value) for each configuration package.
 */
package backend;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FlagsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.google.android.gms.phenotype";
    public static final Map<String, Map<String, String>> values = new ConcurrentHashMap<>();

    /** Sets (or, with a null value, removes) one override and tells the readers of the package. */
    public void put(String configPackage, String key, String value) {
        Map<String, String> packageValues = values.computeIfAbsent(configPackage, k -> new ConcurrentHashMap<>());
        if (value == null) {
            packageValues.remove(key);
        } else {
            packageValues.put(key, value);
        }
        getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/" + Uri.encode(configPackage)), null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"key", "value"});
        Map<String, String> packageValues = values.get(uri.getLastPathSegment());
        if (packageValues != null) {
            for (Map.Entry<String, String> entry : packageValues.entrySet()) {
                cursor.addRow(new Object[] {entry.getKey(), entry.getValue()});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
