/*
 * Immutable holder of a service name, an optional package name, int flags and an enabled flag. The
 * constructor stores four of its five arguments, and getters expose them.
 */
package app.common.internal;

import androidx.annotation.Nullable;

public final class ServiceConfig {
    public final int flags;
    public final String name;
    @Nullable
    public final String packageName;
    public final boolean enabled;

    public ServiceConfig(String str, @Nullable String str2, boolean z, int i, boolean z2) {
        this.name = str;
        this.packageName = str2;
        this.flags = i;
        this.enabled = z2;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final String getName() {
        return this.name;
    }

    @Nullable
    public final String getPackageName() {
        return this.packageName;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
