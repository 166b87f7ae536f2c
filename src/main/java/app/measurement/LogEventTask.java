package app.measurement;

import com.google.android.gms.measurement.internal.zzau;
import com.google.android.gms.measurement.internal.zzp;

/**
 * Logs an event of the calling app: filtered, then through the app's event rules when it has any.
 */
public final class LogEventTask implements Runnable {
    public final MeasurementServiceImpl service;
    public final zzau event;
    public final zzp appInfo;

    public LogEventTask(MeasurementServiceImpl service, zzau event, zzp appInfo) {
        this.service = service;
        this.event = event;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        service.applyEventRules(service.filterEvent(event, appInfo), appInfo);
    }
}
