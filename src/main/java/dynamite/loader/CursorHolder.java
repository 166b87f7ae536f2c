/*
 * Mutable holder for one Cursor, so code can pass a cursor out by reference.
 */
package dynamite.loader;

import android.database.Cursor;

public final class CursorHolder {
    public Cursor cursor;

    public CursorHolder() { }
}
