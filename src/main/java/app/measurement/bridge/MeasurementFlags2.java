package app.measurement.bridge;

/**
 * Declares seven boolean queries, which AdidZeroFlags implements.
 */
public interface MeasurementFlags2 {
    boolean isAdidUidEnabled();

    boolean isAppInstanceIdFixEnabled();

    boolean isEnabled();

    boolean isServiceEnabled();

    boolean shouldRemoveLairIfAdidZeroFalse();

    boolean shouldRemoveLairIfUserIdCleared();

    boolean shouldRemoveLairOnIdValueChangeOnly();
}
