/*
 * Turns the success of a Void task into a token-cancel notification: onSuccess calls the wrapped
 * listener's onCanceled. The task argument is not stored.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

public final class ForwardingSuccessListener implements OnSuccessListener<Void> {
    public final OnTokenCanceledListener source;

    public ForwardingSuccessListener(VoidTask task, OnTokenCanceledListener action) {
        this.source = action;
    }

    @Override
    public final void onSuccess(Void res) {
        source.onCanceled();
    }
}
