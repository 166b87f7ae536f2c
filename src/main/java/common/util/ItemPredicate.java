/*
 * Declares a one-method test that callers implement to accept or reject an item.
 */
package common.util;

import com.google.android.gms.common.annotation.KeepForSdk;
import androidx.annotation.NonNull;

@KeepForSdk
public interface ItemPredicate<T> {

    @KeepForSdk
    boolean apply(@NonNull T t);
  }
