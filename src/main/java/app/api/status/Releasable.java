/*
 * Marks an object whose held resources can be freed through release().
 */
package app.api.status;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface Releasable {

    @KeepForSdk
    void release();
}
