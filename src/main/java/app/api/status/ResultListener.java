package app.api.status;

import Annotations.NonNull;

/**
 * Receives a finished result. ResultCallbacks implements this.
 */
public interface ResultListener<R extends Result> {
    void onResult(@NonNull R result);
}
