package common.util;

import keep.Retain;
import nullness.NonNull;

/**
 * Callback receiving two values, both annotated as non-null.
 */
@Retain
public interface PairConsumer<T, U> {
    @Retain
    void accept(@NonNull T t, @NonNull U u);
}
