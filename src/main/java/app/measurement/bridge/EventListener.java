/*
 * Callback the service uses to hand an app each event's origin, name, parameters and timestamp; id
 * identifies registrations.
 */
package app.measurement.bridge;

import android.os.Bundle;
import android.os.RemoteException;

/** The service side's view of an app's event listener or interceptor. */
public interface EventListener {
    void onEvent(String origin, String name, Bundle params, long timestamp) throws RemoteException;

    /** Tells listeners apart when one is unregistered. */
    int id();
}
