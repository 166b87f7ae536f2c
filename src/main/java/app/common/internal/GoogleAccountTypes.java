/*
 * Account-type string constants: a primary type, and a list of account types whose first entry is
 * that primary type.
 */
package app.common.internal;

import androidx.annotation.NonNull;
import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class GoogleAccountTypes {
    @KeepForSdk
    @NonNull
    public static final String primaryAccountType = "com.google";
    @NonNull
    public static final String[] accountTypes = {"com.google", "com.google.work", "cn.google"};
}
