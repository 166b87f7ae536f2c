package app.measurement;

import com.google.android.gms.measurement.internal.zzp;

/**
 * The app's consent or collection state changed: the runtime stores the consent and the app's info.
 */
public final class ClearDataForAppTask implements Runnable {
    public final MeasurementServiceImpl service;
    public final zzp appInfo;

    public ClearDataForAppTask(MeasurementServiceImpl service, zzp appInfo) {
        this.service = service;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        AppMeasurementRuntime runtime = MeasurementServiceImpl.getContext(service);
        runtime.checkStorageVersion();
        runtime.setConsentSetting(appInfo.OooOo00, ConsentSettings.fromPolicyString(appInfo.Oooo0oo));
        runtime.updateAppInfo(appInfo);
    }
}
