/*
 * Declares the one contract every result type meets: it reports a Status.
 */
package app.api.status;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface Result {
    @NonNull
    @KeepForSdk
    Status getStatus();
}
