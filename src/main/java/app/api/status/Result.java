package app.api.status;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

import app.annotations.ElementMarker;

/**
 * Anything that carries a Status. ResultCallbacks reads getStatus() without a null check.
 */
@ElementMarker
public interface Result {
    @NonNull
    @ElementMarker
    Status getStatus();
}
