/*
 * Unchecked exception that names an unsupported Feature, with its message built on each getMessage
 * call rather than passed to the superclass.
 */
package app.api.status;

import androidx.annotation.NonNull;

import com.google.android.gms.common.Feature;

import com.google.android.gms.common.annotation.KeepForSdk;

public final class UnsupportedFeatureException extends UnsupportedOperationException {
    public final Feature feature;

    @KeepForSdk
    public UnsupportedFeatureException(@NonNull Feature feature) {
        this.feature = feature;
    }

    @Override
    @NonNull
    public String getMessage() {
        // String.valueOf turns a null feature into "Missing null", and the builder's extra 8
        // matches the length of the prefix.
        String valueOf = String.valueOf(this.feature);
        StringBuilder sb = new StringBuilder(valueOf.length() + 8);
        sb.append("Missing ");
        sb.append(valueOf);
        return sb.toString();
    }
}
