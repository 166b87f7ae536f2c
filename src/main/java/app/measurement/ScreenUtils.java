package app.measurement;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * The hub's measurement utilities.
 */
public final class ScreenUtils extends BaseInitializer {
    public ScreenUtils(AppContext appContext) {
        super(appContext);
    }

    @Override
    public final boolean isPrepared() {
        return false;
    }

    /** The version of the Play services measurement side, in thousands; 0 when it is absent. */
    public final int getSdkVersion() {
        return GoogleApiAvailabilityLight.getInstance().getApkVersion(getContext()) / 1000;
    }
}
