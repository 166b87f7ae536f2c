/*
 * Module id and version constants for the measurement dynamite module.
 */
package com.google.android.gms.dynamite.descriptors.com.google.android.gms.measurement.dynamite;

/** The measurement module in this app: lets the dynamite loader find its service locally. */
public class ModuleDescriptor {
    public static final String MODULE_ID = "com.google.android.gms.measurement.dynamite";
    public static final int MODULE_VERSION = 1;
}
