/*
 * Creates the measurement service, stores it, then initializes it with the wrapped context and an
 * InitializationParams built from ids, module versions and the app package name. The service is
 * saved through setService and read back through getService, so the null check, the initialize
 * call and later tasks all see the same instance. Any exception during these steps goes to
 * logException and is not rethrown.
 */
package app.measurement.bridge;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.internal.measurement.InitializationParams;

import app.common.internal.Preconditions;

import app.measurement.ResourceNames;

import dynamic.wrapper.ObjectWrapper2;

public final class InitializeTask extends BaseTask {
    public final AppMeasurementImpl appMeasurement;
    public final Context context;
    public final String name;
    public final String origin;

    public final Bundle params;

    public InitializeTask(AppMeasurementImpl appMeasurement, String origin, String name, Context context, Bundle params) {
        super(appMeasurement, true);
        this.appMeasurement = appMeasurement;
        this.origin = origin;
        this.name = name;
        this.context = context;
        this.params = params;
    }

    @Override
    public final void execute() {
        try {
            String str;
            String str2;
            String appId;
            // The ids are forwarded only when hasValidIds accepts origin and name. Otherwise
            // appId, origin and name all reach the service as null.
            if (appMeasurement.hasValidIds(appMeasurement, origin, name)) {
                str = name;
                str2 = origin;
                appId = appMeasurement.getAppId(appMeasurement);
            } else {
                appId = null;
                str = null;
                str2 = null;
            }
            Preconditions.checkNotNull(context);
            // The service must be stored before the null check and the initialize call, because
            // both read it back through getService.
            appMeasurement.setService(appMeasurement, appMeasurement.createService(context, true));
            if (appMeasurement.getService(appMeasurement) == null) {
                // No service could be created; leave without initializing.
                appMeasurement.getAppId(appMeasurement);
                return;
            }
            int version = DynamiteModule.getLocalVersion(context, "com.google.android.gms.measurement.dynamite");
            int otherVersion = DynamiteModule.getRemoteVersion(context, "com.google.android.gms.measurement.dynamite");
            // The larger of the local and remote module versions is used, and z is true only when
            // the local version is strictly higher. For example, local 5 and remote 3 give version
            // 5 and z true, while local 3 and remote 5, or equal versions, give z false.
            version = Math.max(version, otherVersion);
            boolean z = otherVersion < version;
            // The arguments run: constant, module version, z, appId, origin (str2), name (str),
            // params and package name. str2 and str are easy to swap by mistake.
            InitializationParams InitializationParams = new InitializationParams(55005, (long) version, z, appId, str2, str, params, ResourceNames.getAppPackageName(context));
            Preconditions.checkNotNull(appMeasurement.getService(appMeasurement)).initialize(ObjectWrapper2.wrap(context), InitializationParams, callback);
        } catch (Exception e) {
            // Every exception, including RemoteException, is caught here, which is why this
            // execute() declares no throws clause, unlike the other tasks.
            appMeasurement.logException(appMeasurement, e, true, false);
        }
    }
}
