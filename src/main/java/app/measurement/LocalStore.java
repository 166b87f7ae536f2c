/*
 * SQLite-backed queue with one table, messages, where each row holds a type code and a marshalled
 * Parcel. store writes only while the manager reports no connection. readQueued unmarshals the
 * oldest entries by type, then deletes the rows it read. clearLocalData empties the table, while
 * resetLocalData closes the helper and deletes the database file. Every public method first checks
 * that it runs on the worker thread.
 */
package app.measurement;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.measurement.internal.ConditionalUserPropertyParcel;
import com.google.android.gms.measurement.internal.EventParcel;
import com.google.android.gms.measurement.internal.UserAttributeParcel;

import java.util.ArrayList;
import java.util.List;

/**
 * The client's own queue of what is to reach the measurement service: while no service is
 * connected, events, user properties and conditional user properties wait here (as parcels) and
 * go out in order once it is.
 */
public final class LocalStore extends BaseInitializer {
    public static final String NAME = "google_app_measurement_local.db";
    /**
     * These codes are written into each row and read back by readQueued; changing one misreads
     * rows already on disk.
     */
    public static final int TYPE_EVENT = 0;
    public static final int TYPE_USER_PROPERTY = 1;
    public static final int TYPE_CONDITIONAL_PROPERTY = 2;

    public final SQLiteOpenHelper helper;

    public LocalStore(AppContext appContext) {
        super(appContext);
        // Schema version is 1, and onUpgrade does nothing.
        this.helper = new SQLiteOpenHelper(appContext.getContext(), NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The rowid used later for ordering and deletion is SQLite's implicit column, so
                // the table declares no id of its own.
                db.execSQL("create table if not exists messages (type integer not null, entry blob not null)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public final boolean isPrepared() {
        return false;
    }

    /** Keeps the parcel while no service is connected; false when it goes out at once instead. */
    public final boolean store(int type, Parcelable parcelable) {
        checkOnWorkerThread();
        if (host.getManager().isConnected()) {
            return false;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("entry", parcel.marshall());
            // insert returns -1 on failure, which becomes false; a SQLiteException is logged and
            // also gives false.
            return helper.getWritableDatabase().insert("messages", null, values) != -1L;
        } catch (SQLiteException e) {
            host.getLogger().error().log("Error writing entry to local database", e);
            return false;
        } finally {
            // The Parcel is recycled on every path, success or failure.
            parcel.recycle();
        }
    }

    public final boolean storeEvent(EventParcel event) {
        return store(TYPE_EVENT, event);
    }

    public final boolean storeUserProperty(UserAttributeParcel property) {
        return store(TYPE_USER_PROPERTY, property);
    }

    public final boolean storeConditionalProperty(ConditionalUserPropertyParcel property) {
        return store(TYPE_CONDITIONAL_PROPERTY, property);
    }

    /** Takes out up to max waiting entries, oldest first. */
    public final List<AbstractSafeParcelable> readQueued(int max) {
        checkOnWorkerThread();
        List<AbstractSafeParcelable> entries = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        // -1 marks that no row was read, in which case nothing is deleted.
        long lastRowId = -1L;
        // Ordered by rowid ascending and limited to max, so max 100 gives the 100 oldest rows.
        try (Cursor cursor = db.query("messages", new String[] {"rowid", "type", "entry"}, null, null, null, null, "rowid asc", String.valueOf(max))) {
            while (cursor.moveToNext()) {
                // Updated for every row, even ones that fail to parse, so those rows are deleted
                // too and not read again.
                lastRowId = cursor.getLong(0);
                byte[] bytes = cursor.getBlob(2);
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.unmarshall(bytes, 0, bytes.length);
                    // unmarshall leaves the position at the end; resetting it to 0 lets CREATOR
                    // read from the start.
                    parcel.setDataPosition(0);
                    switch (cursor.getInt(1)) {
                        case TYPE_EVENT: entries.add(EventParcel.CREATOR.createFromParcel(parcel)); break;
                        case TYPE_USER_PROPERTY: entries.add(UserAttributeParcel.CREATOR.createFromParcel(parcel)); break;
                        case TYPE_CONDITIONAL_PROPERTY: entries.add(ConditionalUserPropertyParcel.CREATOR.createFromParcel(parcel)); break;
                        // An unknown type is logged and skipped, but its row still counts for
                        // deletion.
                        default: host.getLogger().error().log("Unknown record type in local database");
                    }
                } catch (RuntimeException e) {
                    host.getLogger().error().log("Failed to load entry from local database", e);
                } finally {
                    parcel.recycle();
                }
            }
        } catch (SQLiteException e) {
            host.getLogger().error().log("Error reading entries from local database", e);
            // On a read error, rows already parsed are returned but none are deleted, so they are
            // read again next time.
            return entries;
        }
        if (lastRowId >= 0L) {
            // Rows are read from the smallest rowid up, so "rowid <= last" removes exactly those;
            // with rows 3, 4 and 7 read, all three go.
            db.delete("messages", "rowid <= ?", new String[] {String.valueOf(lastRowId)});
        }
        return entries;
    }

    public final void clearLocalData() {
        checkOnWorkerThread();
        try {
            // A null where clause deletes every row but keeps the table.
            helper.getWritableDatabase().delete("messages", null, null);
        } catch (SQLiteException e) {
            host.getLogger().error().log("Error resetting local analytics data", e);
        }
    }

    /** Deletes the whole local database. */
    public final void resetLocalData() {
        checkOnWorkerThread();
        // The helper is closed before the file is deleted, so no open handle on it remains.
        helper.close();
        // Only a successful delete is logged; a false result passes silently.
        if (getContext().deleteDatabase(NAME)) {
            host.getLogger().verbose().log("Reset local analytics data");
        }
    }
}
