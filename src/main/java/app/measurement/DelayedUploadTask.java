package app.measurement;

public final class DelayedUploadTask extends DelayedTimer {
    public final Uploader owner;

    public DelayedUploadTask(Uploader owner, ServiceHost host) {
        super(host);
        this.owner = owner;
    }

    @Override
    public final void fire() {
        // prepareUpload runs before uploadNow so the upload starts from prepared state.
        this.owner.prepareUpload();
        this.owner.host.getLogger().getInfoLogger().log("Starting upload from DelayedRunnable");
        this.owner.uploadEngine.uploadNow();
    }
}
