/*
 * Turns a failed result into a resolution step when the status offers one. The parent's onResult
 * sends successes to onSuccess and failures to onFailure. onFailure either starts the status's
 * resolution from the stored activity and request code or hands a status to deliverFailure.
 */
package app.api.status;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.Status;

import app.common.internal.Preconditions;

import com.google.android.gms.common.annotation.KeepForSdk;

public abstract class ResolvingResultCallback<R extends Result> extends ResultCallbacks<R> {
    public final Activity activity;
    public final int requestCode;

    public ResolvingResultCallback(@NonNull Activity activity, int requestCode) {
        // Null is rejected here because onFailure later passes the activity to
        // startResolutionForResult.
        Preconditions.checkNotNull(activity, "Activity must not be null");
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    @KeepForSdk
    public final void onFailure(@NonNull Status status) {
        // When hasResolution() is false, the original status is delivered unchanged.
        if (!status.hasResolution()) {
            deliverFailure(status);
            return;
        }
        try {
            // Once the resolution starts, deliverFailure is not called, and the outcome comes back
            // to the activity under requestCode.
            status.startResolutionForResult(this.activity, this.requestCode);
        } catch (IntentSender.SendIntentException e) {
            // If the intent cannot be sent, deliverFailure gets a new Status with code 8 instead
            // of the original status.
            deliverFailure(new Status(8));
        }
    }

    public abstract void deliverFailure(@NonNull Status status);

    @Override
    public abstract void onSuccess(@NonNull R result);
}
