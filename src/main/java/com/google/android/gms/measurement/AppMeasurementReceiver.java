/*
 * A broadcast receiver that forwards upload broadcasts to AppMeasurementService and logs any other
 * action as a warning.
 */
package com.google.android.gms.measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.measurement.AppContext;
import app.measurement.IntentReceiver;

/**
 * Receives the upload alarm (before API 24) and starts the app's measurement service with it.
 */
public final class AppMeasurementReceiver extends BroadcastReceiver {
    public final IntentReceiver delegate = (context, intent) -> {
        if ("com.google.android.gms.measurement.UPLOAD".equals(intent.getAction())) {
            // Copies the received intent, keeping its action and extras, and points the copy at
            // the service class inside the same package.
            context.startService(new Intent(intent).setClassName(context, "com.google.android.gms.measurement.AppMeasurementService"));
        } else {
            // A fresh AppContext is built only to get a logger for the unexpected action.
            AppContext.create(context, null, null).getLogger().warning().log("Receiver called with unexpected action", intent.getAction());
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        delegate.onReceive(context, intent);
    }
}
