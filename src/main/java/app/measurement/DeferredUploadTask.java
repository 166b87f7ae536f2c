/*
 * Applies a consent setting to a MeasurementDataSource, records its timestamp, and then hands the
 * same setting to the static consent-change handler, all later on whatever thread runs this task.
 */
package app.measurement;

public final class DeferredUploadTask implements Runnable {
    public final MeasurementDataSource service;
    public final ConsentSettings session;
    public final long timestamp;
    public final int sequence;
    public final long delayMillis;
    public final boolean enabled;

    @Override
    public final void run() {
        // Consent is applied and the timestamp updated before handleConsentChange runs, so the
        // handler runs after the service already holds the new setting; the literal true and false
        // arguments are fixed for every task of this type.
        service.applyConsent(session);
        service.updateTimestamp(timestamp, false);
        MeasurementDataSource.handleConsentChange(service, session, sequence, delayMillis, true, enabled);
    }

    public DeferredUploadTask(MeasurementDataSource measurementDataSource, ConsentSettings consentSettings, long timestampValue, int sequenceValue, long delayValue, boolean enabledValue) {
        this.service = measurementDataSource;
        this.session = consentSettings;
        this.timestamp = timestampValue;
        this.sequence = sequenceValue;
        this.delayMillis = delayValue;
        this.enabled = enabledValue;
    }
}
