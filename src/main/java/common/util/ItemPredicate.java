package common.util;

import app.annotations.ElementMarker;
import androidx.annotation.NonNull;

/**
 * Tests a single non-null item.
 */
@ElementMarker
public interface ItemPredicate<T> {

    @ElementMarker
    boolean apply(@NonNull T t);
  }
