package common.lifecycle;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Represents a method that converts a non-successful {@link Status} into a relevant
 * {@link Exception} type.
 */
@KeepForSdk
public interface StatusExceptionMapper {
  /**
   * Convert a non-successful {@link Status} into a relevant {@link Exception} type.
   *
   * @param status The non-successful status
   * @return An exception object
   */
  @NonNull
  @KeepForSdk
  Exception toException(@NonNull Status status);
}
