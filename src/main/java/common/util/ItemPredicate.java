package common.util;

import keep.Retain;
import nullness.NonNull;

/**
 * Tests a single non-null item.
 */
@Retain
public interface ItemPredicate<T> {

    @Retain
    boolean apply(@NonNull T t);
  }
