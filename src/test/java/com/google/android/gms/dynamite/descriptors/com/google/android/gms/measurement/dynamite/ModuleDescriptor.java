package com.google.android.gms.dynamite.descriptors.com.google.android.gms.measurement.dynamite;

/** Test stand-in for the Play services host: makes the measurement module loadable in this process. */
public class ModuleDescriptor {
    public static final String MODULE_ID = "com.google.android.gms.measurement.dynamite";
    public static final int MODULE_VERSION = 1;
}
