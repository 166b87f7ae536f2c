/*
 * Runnable that builds an event with origin "auto", stamped with the runtime clock's current time,
 * through the runtime's buildEvent, and then dispatches it for its appId.
 */
package app.measurement;

import android.os.Bundle;

import app.common.internal.Preconditions;

import com.google.android.gms.measurement.internal.EventParcel;

public final class ErrorEventTask implements Runnable {
    public final ErrorEventListener owner;

    public final String appId;
    public final String eventName;
    public final Bundle params;

    public ErrorEventTask(ErrorEventListener owner, String appId, String eventName, Bundle params) {
        this.owner = owner;
        this.appId = appId;
        // The name is always "_err", whatever eventName argument was passed.
        this.eventName = "_err";
        this.params = params;
    }

    @Override
    public final void run() {
        EventParcel errorEvent = this.owner.runtime.getSecureRandom().buildEvent(
                this.appId,
                this.eventName,
                this.params,
                "auto",
                this.owner.runtime.getClock().now(),
                false,
                true);
        // checkNotNull makes a null built event fail here instead of being handed to
        // dispatchEventForApp.
        this.owner.runtime.dispatchEventForApp(Preconditions.checkNotNull(errorEvent), this.appId);

    }

}
