package app.tasks;

/**
 * Runs the wrapped action only when the watched task succeeds.
 */
public final class ForwardingSuccessListener implements OnSuccessListener<Void> {
    public final CompletionAction source;

    public ForwardingSuccessListener(VoidTask task, CompletionAction action) {
        this.source = action;
    }

    @Override
    public final void onSuccess(Void res) {
        source.execute();
    }
}
