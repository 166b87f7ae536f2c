package app.common.internal;

/**
 * Has no members; ServiceConnectionState implements it.
 */
public interface ConnectionStateListener {
}
