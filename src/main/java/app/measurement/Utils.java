/*
 * Static helpers: a serialization-based deep copy, a lookup across parallel key and value arrays,
 * and resolution of the "google_app_id" string resource.
 */
package app.measurement;

import android.content.Context;
import android.text.TextUtils;

import app.common.internal.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class Utils {

    // Copies the object by serializing and deserializing it; returns null when that fails with an I/O or class error.
    public static Object deepCopy(final Object obj) {
        // A null input returns null without touching any stream.
        if (obj == null) return null;

        ObjectOutputStream out = null;
        ObjectInputStream in = null;
        try {
            Object copy;
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                out = new ObjectOutputStream(bos);
                out.writeObject(obj);
                out.flush();

                ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
                in = new ObjectInputStream(bis);
                copy = in.readObject();
            } catch (Throwable t) {
                // Both streams are closed before the throwable is rethrown; an I/O or class error
                // then reaches the outer catch, and any other throwable propagates to the caller.
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                throw t;
            }
            // On success both streams are non-null, so they are closed here before the copy is
            // returned.
            out.close();
            in.close();
            return copy;
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns the value at the index of the first key equal to the given key, with null matching
     * null, or null when nothing matches. Only indexes present in both arrays are searched: key
     * "b" with keys ["a","b"] and values ["1","2","3"] gives "2".
     */
    public static String mapValue(String key, String[] keyArray, String[] valArray) {
        Preconditions.checkNotNull(keyArray);
        Preconditions.checkNotNull(valArray);
        int index = Math.min(keyArray.length, valArray.length);
        for (int i = 0; i < index; ++i) {
            String entry = keyArray[i];
            if (!(key == null && entry == null || key != null && key.equals(entry))) continue;
            return valArray[i];
        }
        return null;
    }

    /**
     * An empty or null googleAppId is replaced by the package name from
     * ResourceNames.getAppPackageName. The resulting id is passed with the context's resources to
     * ResourceNames.getStringResource for the "google_app_id" resource.
     */
    public static String getGoogleAppId(Context context, String status, String googleAppId) {
        Preconditions.checkNotNull(context);
        String appId = TextUtils.isEmpty(googleAppId) ? ResourceNames.getAppPackageName(context) : googleAppId;
        return ResourceNames.getStringResource("google_app_id", context.getResources(), appId);
    }
}
