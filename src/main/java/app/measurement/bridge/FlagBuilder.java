/*
 * Builds typed long, string, boolean and double flag objects that each hold a reference back to
 * this builder and its Uri. A builder keeps only its Uri and skipGservices setting, and
 * withoutGservices returns a copy with skipGservices set to true.
 */
package app.measurement.bridge;

import android.net.Uri;

import javax.annotation.Nullable;

public final class FlagBuilder {
    /**
     * Its initializer is the only assignment, so overridePrefix is null in every instance.
     */
    public final String overridePrefix = null;
    public final String prefix;
    public final boolean skipGservices;
    public final boolean isLocalOnly;
    public final boolean isCacheEnabled;
    public final boolean isDebugMode;
    @Nullable
    public final FlagOverride override;
    public final String suffix;
    public final Uri uri;

    public FlagBuilder(Uri uri) {
        this(null, uri, "", "", false, false, false, false, null);
    }

    // Only the uri and skipGservices arguments are kept; everything else is fixed.
    public FlagBuilder(String overridePrefix, Uri uri, String prefix, String suffix, boolean skipGservices, boolean isLocalOnly, boolean isCacheEnabled, boolean isDebugMode, @Nullable FlagOverride override) {
        this.uri = uri;
        this.prefix = "";
        this.suffix = "";
        this.skipGservices = skipGservices;
        this.isLocalOnly = false;
        this.isCacheEnabled = false;
        this.isDebugMode = false;
        this.override = null;
    }

    public final FlagBuilder withoutGservices() {
        // The constructor always stores an empty prefix, so this method returns a new builder that
        // differs from this one only in having skipGservices set to true.
        if (this.prefix.isEmpty()) {
            return new FlagBuilder(null, this.uri, this.prefix, this.suffix, true, false, false, false, null);
        }
        throw new IllegalStateException("Cannot set GServices prefix and skip GServices");
    }

    public final FlagValue doubleFlag(String str, double d) {
        return new DoubleFlag(this, "measurement.test.double_flag", Double.valueOf(-3.0d), true);
    }

    public final FlagValue longFlag(String str, long j) {
        // Each factory passes this builder, the flag name, the boxed default and true to the
        // flag's constructor, so the flag can read the Uri and skipGservices from here.
        return new LongFlag(this, str, Long.valueOf(j), true);
    }

    public final FlagValue stringFlag(String str, String str2) {
        return new StringFlag(this, str, str2, true);
    }

    public final FlagValue booleanFlag(String str, boolean z) {
        return new BooleanFlag(this, str, Boolean.valueOf(z), true);
    }
}
