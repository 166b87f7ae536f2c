/*
 * Runnable for the runtime side. When run, it checks the storage version and stores the consent
 * parsed from the app info's policy string under the package name. It then passes the whole app
 * info to updateAppInfo.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.AppMetadataParcel;

/**
 * The app's consent or collection state changed: the runtime stores the consent and the app's info.
 */
public final class ClearDataForAppTask implements Runnable {
    public final MeasurementServiceImpl service;
    public final AppMetadataParcel appInfo;

    public ClearDataForAppTask(MeasurementServiceImpl service, AppMetadataParcel appInfo) {
        this.service = service;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        AppMeasurementRuntime runtime = MeasurementServiceImpl.getContext(service);
        runtime.checkStorageVersion();
        // Consent is stored before updateAppInfo is called; swapping the two changes which consent
        // exists while the app info is updated.
        runtime.setConsentSetting(appInfo.packageName, ConsentSettings.fromPolicyString(appInfo.consentPolicy));
        runtime.updateAppInfo(appInfo);
    }
}
