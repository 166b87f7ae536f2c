/*
 * Receives a finished result through a single onResult callback.
 */
package app.api.status;

import androidx.annotation.NonNull;

public interface ResultListener<R extends Result> {
    void onResult(@NonNull R result);
}
