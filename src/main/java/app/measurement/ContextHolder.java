/*
 * Keeps the application context of a given Context; Preconditions.checkNotNull rejects a null
 * argument or a null application context.
 */
package app.measurement;

import android.content.Context;

import app.common.internal.Preconditions;
import androidx.annotation.VisibleForTesting;

@VisibleForTesting
public final class ContextHolder {
    public final Context appContext;

    @VisibleForTesting
    public ContextHolder(Context context) {
        Preconditions.checkNotNull(context);
        // Keep the application context rather than the given one.
        Context appCtx = context.getApplicationContext();
        Preconditions.checkNotNull(appCtx);
        this.appContext = appCtx;
    }
}
