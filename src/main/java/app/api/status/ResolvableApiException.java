/*
 * Wraps a Status in a checked exception and exposes the status's resolution: getResolution returns
 * its PendingIntent, and startResolution launches it from an Activity for a result under the given
 * request code.
 */
package app.api.status;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

import com.google.android.gms.common.api.Status;

public class ResolvableApiException extends StatusException {
    public ResolvableApiException(@NonNull Status result) {
        super(result);
    }

    @NonNull
    public PendingIntent getResolution() {
        return getStatus().getResolution();
    }

    /**
     * Throws IntentSender.SendIntentException when the resolution intent cannot be sent.
     */
    public void startResolution(@NonNull Activity activity, int requestCode) throws IntentSender.SendIntentException {
        getStatus().startResolutionForResult(activity, requestCode);
    }
}
