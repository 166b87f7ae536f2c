package app.common.internal;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Extra keys
 */
@KeepForSdk
public final class ExtraKeys {

    /**
     * Error code key
     */
    @NonNull
    @KeepForSdk
    public static final String ERROR_CODE_KEY = "gms_error_code";
    /**
     * Network to use key
     */
    @NonNull
    @KeepForSdk
    public static final String NETWORK_TO_USE_KEY = "networkToUse";
    /**
     * Load image action
     */
    @NonNull
    @KeepForSdk
    public static final String LOAD_IMAGE_ACTION = "com.google.android.gms.common.images.LOAD_IMAGE";
    /**
     * Extra URI
     */
    @NonNull
    @KeepForSdk
    public static final String EXTRA_URI = "com.google.android.gms.extras.uri";
    /**
     * Extra priority
     */
    @NonNull
    @KeepForSdk
    public static final String EXTRA_PRIORITY = "com.google.android.gms.extras.priority";
    /**
     * Extra result receiver
     */
    @NonNull
    @KeepForSdk
    public static final String EXTRA_RESULT_RECEIVER = "com.google.android.gms.extras.resultReceiver";
}
