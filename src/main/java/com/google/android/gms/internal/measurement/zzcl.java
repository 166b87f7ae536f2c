package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/** The start-up parameters that the client hands the measurement service. */
public final class zzcl {
    public final long sdkVersion;
    public final long moduleVersion;
    public final boolean remoteOlder;
    public final String appId;
    public final String origin;
    public final String name;
    public final Bundle params;
    public final String packageName;

    public zzcl(long sdkVersion, long moduleVersion, boolean remoteOlder, String appId, String origin, String name, Bundle params, String packageName) {
        this.sdkVersion = sdkVersion;
        this.moduleVersion = moduleVersion;
        this.remoteOlder = remoteOlder;
        this.appId = appId;
        this.origin = origin;
        this.name = name;
        this.params = params;
        this.packageName = packageName;
    }
}
