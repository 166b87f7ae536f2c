package app.common.internal;

import androidx.annotation.NonNull;
import app.annotations.ElementMarker;

/**
 * Shared string constants "url" and "local", kept in one place.
 */
@ElementMarker
public final class SourceKeys {
    @ElementMarker
    @NonNull
    public static final String URL  = "url";
    @ElementMarker
    @NonNull
    public static final String LOCAL = "local";

}
