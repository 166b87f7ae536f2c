package common.util;

import app.annotations.ElementMarker;
import androidx.annotation.NonNull;

/**
 * Callback receiving two values, both annotated as non-null.
 */
@ElementMarker
public interface PairConsumer<T, U> {
    @ElementMarker
    void accept(@NonNull T t, @NonNull U u);
}
