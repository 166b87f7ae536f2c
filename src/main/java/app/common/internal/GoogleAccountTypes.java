package app.common.internal;

import androidx.annotation.NonNull;
import app.annotations.ElementMarker;

@ElementMarker
public final class GoogleAccountTypes {
    @ElementMarker
    @NonNull
    public static final String primaryAccountType = "com.google";
    @NonNull
    public static final String[] accountTypes = {"com.google", "com.google.work", "cn.google"};
}
