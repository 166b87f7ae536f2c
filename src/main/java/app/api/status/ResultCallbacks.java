/*
 * Splits a finished result between a success handler and a failure handler according to its
 * Status. onResult calls onSuccess when isSuccess() holds. Otherwise it calls onFailure with the
 * status and then releases the result if it is Releasable.
 */
package app.api.status;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.annotation.KeepForSdk;

public abstract class ResultCallbacks<R extends Result> implements ResultListener<R> {
    public abstract void onFailure(@NonNull Status status);

    public abstract void onSuccess(@NonNull R result);

    @Override
    @KeepForSdk
    public final void onResult(@NonNull R result) {
        Status status = result.getStatus();
        if (status.isSuccess()) {
            onSuccess(result);
            return;
        }
        onFailure(status);
        // Release happens only on the failure path and only after onFailure returns, so successful
        // results are not released here.
        boolean isReleasable = result instanceof Releasable;
        if (isReleasable) {
            try {
                ((Releasable) result).release();
            } catch (RuntimeException e) {
                String valueOf = String.valueOf(result);
                // A capacity of 18 plus the text length fits "Unable to release " exactly, and a
                // RuntimeException from release is only logged as a warning, never rethrown.
                StringBuilder sb = new StringBuilder(valueOf.length() + 18);
                sb.append("Unable to release ");
                sb.append(valueOf);
                Log.w("ResultCallbacks", sb.toString(), e);
            }
        }
    }
}
