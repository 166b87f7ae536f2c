/*
 * A single switch that answers whether the upload-file truncate fix is on.
 */
package app.measurement.bridge;

/**
 * Whether the upload file truncate fix is on; TruncateFixFlags reads it from its flag.
 */
public interface TruncateFixSource {
    boolean isTruncateFixEnabled();
}
