package app.api.status;

import app.annotations.ElementMarker;

/**
 * ResultCallbacks releases a failed result that implements this, after onFailure returns.
 */
@ElementMarker
public interface Releasable {

    @ElementMarker
    void release();
}
