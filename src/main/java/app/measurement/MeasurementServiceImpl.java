/*
 * Binder-facing measurement service. Each incoming call first checks that the caller owns the
 * package it names, then either queues work on the runtime's worker scheduler or blocks on a
 * submitted task for a result. Write operations (events, user properties, conditional properties,
 * sessions, resets) are wrapped in task objects and passed through runSafely, which runs them
 * inline on the worker thread and posts them otherwise. Read operations submit a task and wait on
 * its future, turning interruption or failure into an empty list or null. Caller identity lives in
 * callingPackage and trusted, which are filled on first use and reused by later calls on the same
 * instance.
 */
package app.measurement;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.ConditionalUserPropertyParcel;
import com.google.android.gms.measurement.internal.EventParams;
import com.google.android.gms.measurement.internal.EventParcel;
import com.google.android.gms.measurement.internal.UserAttributeParcel;
import com.google.android.gms.measurement.internal.AppMetadataParcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import app.common.internal.Preconditions;
import rules.RuleEvent;
import rules.RulesEngine;
import app.measurement.bridge.ServiceException2;
import com.google.android.gms.common.util.UidVerifier;
import androidx.annotation.VisibleForTesting;
import com.google.android.gms.common.GoogleSignatureVerifier;
import androidx.annotation.BinderThread;

public final class MeasurementServiceImpl extends MeasurementServiceStub {
    public final AppMeasurementRuntime context;
    /**
     * Package bound to this instance: null until the first call whose calling UID owns the named
     * package, after which every untrusted appId must equal it.
     */
    public String callingPackage;
    /**
     * Cached trusted-caller decision; null means not yet decided, and once set it is not
     * recomputed for this instance.
     */
    public Boolean trusted;

    public MeasurementServiceImpl(AppMeasurementRuntime appMeasurementRuntime, String packageName) {
        Preconditions.checkNotNull(appMeasurementRuntime);
        this.context = appMeasurementRuntime;
        // Binding always starts empty, so the first verified call decides which package this
        // instance serves.
        this.callingPackage = null;
    }

    @Override
    @BinderThread
    public final void logEvent(EventParcel event, AppMetadataParcel appInfo) {
        Preconditions.checkNotNull(event);
        // The caller is verified on the binder thread, so a bad caller gets a SecurityException
        // before anything is queued.
        verifyCaller(appInfo, false);
        this.runSafely(new LogEventTask(this, event, appInfo));
    }

    @Override
    @BinderThread
    public final void setDefaultEventParameters(Bundle bundle, AppMetadataParcel appInfo) {
        verifyCaller(appInfo, false);
        String appId = appInfo.packageName;
        Preconditions.checkNotNull(appId);
        // Runs later on the worker thread; appId and bundle are captured from the call, and the
        // storage checks at its start require that thread and an initialized database.
        Runnable saveTask = () -> {
            AnalyticsDatabase storage = MeasurementServiceImpl.getContext(MeasurementServiceImpl.this).getDatabase();
            storage.checkOnWorkerThread();
            storage.checkInitialized();
            EventPayload defaultParams = new EventPayload(storage.appContext, "", appId, "dep", 0L, 0L, bundle);
            // The defaults are wrapped as an event payload and serialized to proto bytes, which is
            // the form stored in the parameters column.
            byte[] bytes = storage.runtime.gmpHelper.toEventProto(defaultParams).toByteArray();
            storage.runtime.getLogger().verbose().log("Saving default event parameters, appId, data size", storage.appContext.getFormatter().format(appId), Integer.valueOf(bytes.length));
            ContentValues contentValues = new ContentValues();
            contentValues.put("app_id", appId);
            contentValues.put("parameters", bytes);
            try {
                // CONFLICT_REPLACE overwrites a conflicting row instead of failing; a -1 return
                // and an SQLiteException are both only logged, and neither reaches the binder
                // caller, which has already returned.
                if (storage.getWritableDatabase().insertWithOnConflict("default_event_params", (String) null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                    storage.runtime.getLogger().error().log("Failed to insert default event parameters (got -1). appId", AppLogger.formatAppId(appId));
                }
            } catch (SQLiteException e) {
                storage.runtime.getLogger().error().log("Error storing default event parameters. appId", AppLogger.formatAppId(appId), e);
            }
        };
        this.runSafely(saveTask);
    }

    /** Campaign events coming from a referrer source are renamed to "_cmpx". */
    @VisibleForTesting
    public final EventParcel filterEvent(EventParcel event, AppMetadataParcel appInfo) {
        if ("_cmp".equals(event.name)) {
            EventParams params = event.params;
            // Null or empty params return the event unchanged; only a _cis value equal to one of
            // the two referrer strings triggers the rename, and the new parcel keeps params,
            // origin and timestamp.
            if (params != null && params.size() != 0) {
                String source = event.params.getString("_cis");
                if ("referrer broadcast".equals(source) || "referrer API".equals(source)) {
                    this.context.getLogger().info().log("Event has been filtered ", event.toString());
                    return new EventParcel("_cmpx", event.params, event.origin, event.timestamp);
                }
            }
        }
        return event;
    }

    public final void sendEvent(EventParcel event, AppMetadataParcel appInfo) {
        // The storage version check runs before every event handed to the runtime, including each
        // rule-created event.
        this.context.checkStorageVersion();
        this.context.processEvent(event, appInfo);
    }

    @VisibleForTesting
    public final void runSafely(Runnable runnable) {
        Preconditions.checkNotNull(runnable);
        // On the worker thread the task runs inline; from any other thread it is posted and this
        // method returns before the task runs, so binder callers get no result or error from the
        // task.
        if (this.context.getScheduler().isOnWorkerThread()) {
            runnable.run();
        } else {
            this.context.getScheduler().post(runnable);
        }
    }

    @BinderThread
    public final void verifyCaller(AppMetadataParcel appInfo, boolean checkTrusted) {
        Preconditions.checkNotNull(appInfo);
        Preconditions.checkNotEmpty(appInfo.packageName);
        // false is passed, so the trusted shortcut never applies here and the package must match
        // the bound calling package; the gmp and AdMob app ids are then checked by checkAppIds.
        verifyCallingPackage(appInfo.packageName, false);
        this.context.getSecureRandom().checkAppIds(appInfo.gmpAppId, appInfo.adMobAppId);
    }

    @BinderThread
    public final void verifyCallingPackage(String appId, boolean checkTrusted) {
        // A null or empty appId is rejected before any UID lookup.
        if (TextUtils.isEmpty(appId)) {
            this.context.getLogger().error().log("Measurement Service called without app package");
            throw new SecurityException("Measurement Service called without app package");
        }
        try {
            if (checkTrusted) {
                // Trust is decided once and cached for later calls.
                if (this.trusted == null) {
                    // Any one of three checks grants trust: the bound package equals the Play
                    // services package name, the calling UID is a Play services UID, or that UID
                    // is Google-signed.
                    this.trusted = "com.google.android.gms".equals(this.callingPackage)
                            || UidVerifier.isGooglePlayServicesUid(this.context.getContext(), Binder.getCallingUid())
                            || GoogleSignatureVerifier.getInstance(this.context.getContext()).isUidGoogleSigned(Binder.getCallingUid());
                }
                // A trusted caller skips the package binding below, so it may act for any appId.
                if (this.trusted.booleanValue()) {
                    return;
                }
            }
            // Binding happens once: the first appId owned by the calling UID becomes
            // callingPackage. Example: a first call naming "a.b" from a UID that owns it binds
            // "a.b"; a later call naming "c.d" fails the equality check and throws.
            if (this.callingPackage == null && UidVerifier.uidHasPackageName(this.context.getContext(), Binder.getCallingUid(), appId)) {
                this.callingPackage = appId;
            }
            if (!appId.equals(this.callingPackage)) {
                throw new SecurityException(String.format("Unknown calling package name '%s'.", new Object[]{appId}));
            }
        } catch (SecurityException e) {
            this.context.getLogger().error().log("Measurement Service called with invalid calling package. appId", AppLogger.formatAppId(appId));
            throw e;
        }
    }

    @Override
    @BinderThread
    public final List getConditionalPropertiesForApp(String origin, String propertyName, AppMetadataParcel appInfo) {
        verifyCaller(appInfo, false);
        String appId = appInfo.packageName;
        Preconditions.checkNotNull(appId);
        try {
            // Blocks the binder thread until the worker finishes the query; interruption or a
            // failed task yields an empty list instead of an exception.
            return (List) this.context.getScheduler().submit(new GetConditionalUserPropertiesTask(this, appId, origin, propertyName)).get();
        } catch (InterruptedException | ExecutionException e) {
            this.context.getLogger().error().log("Failed to get conditional user properties", e);
            return Collections.emptyList();
        }
    }

    @Override
    @BinderThread
    public final List getConditionalUserProperties(String appId, String origin, String propertyName) {
        // Uses the trusted check, so a trusted caller may read conditional properties of another
        // appId while others must name the bound package.
        verifyCallingPackage(appId, true);
        try {
            return (List) this.context.getScheduler().submit(new GetConditionalUserPropertiesTask(this, appId, origin, propertyName)).get();
        } catch (InterruptedException | ExecutionException e) {
            this.context.getLogger().error().log("Failed to get conditional user properties as", e);
            return Collections.emptyList();
        }
    }

    @Override
    @BinderThread
    public final void insertConditionalUserProperty(ConditionalUserPropertyParcel property, AppMetadataParcel appInfo) {
        Preconditions.checkNotNull(property);
        Preconditions.checkNotNull(property.userProperty);
        verifyCaller(appInfo, false);
        // The parcel is copied and the copy's appId set to the verified package, so the stored
        // property is attributed to the caller whatever appId it carried, and the caller's parcel
        // keeps its own appId.
        ConditionalUserPropertyParcel propertyCopy = new ConditionalUserPropertyParcel(property);
        propertyCopy.appId = appInfo.packageName;
        this.runSafely(new InsertConditionalPropertyTask(this, propertyCopy, appInfo));
    }

    @Override
    @BinderThread
    public final void clearConditionalProperty(ConditionalUserPropertyParcel property) {
        Preconditions.checkNotNull(property);
        Preconditions.checkNotNull(property.userProperty);
        // Here the appId comes from the parcel itself and must be non-empty before the trusted
        // check runs.
        Preconditions.checkNotEmpty(property.appId);
        verifyCallingPackage(property.appId, true);
        ConditionalUserPropertyParcel propertyCopy = new ConditionalUserPropertyParcel(property);
        this.runSafely(new ClearConditionalPropertyTask(this, propertyCopy));
    }

    @Override
    @BinderThread
    public final List getUserPropertiesForApp(AppMetadataParcel appInfo, boolean includeInternal) {
        verifyCaller(appInfo, false);
        String appId = appInfo.packageName;
        Preconditions.checkNotNull(appId);
        try {
            // Waits for the worker's stored attributes; the result list is sized to the full count
            // before filtering.
            List<UserAttribute> list = (List) this.context.getScheduler().submit(new LoadUserPropertiesTask(this, appId)).get();
            List arrayList = new ArrayList(list.size());
            for (UserAttribute attribute : list) {
                // Names that ScreenUtils.isInternalName reports as internal are dropped unless
                // includeInternal is true.
                if (includeInternal || !ScreenUtils.isInternalName(attribute.name)) {
                    arrayList.add(new UserAttributeParcel(attribute));
                }
            }
            return arrayList;
        } catch (InterruptedException | ExecutionException e) {
            this.context.getLogger().error().log("Failed to get user properties. appId", AppLogger.formatAppId(appInfo.packageName), e);
            // Unlike the other queries, a failure here returns null rather than an empty list.
            return null;
        }
    }

    @Override
    @BinderThread
    public final List getUserPropertiesByOrigin(String appId, String origin, String propertyName, boolean includeInternal) {
        // Trusted callers may query any appId; others must name the bound package. Filtering
        // matches getUserPropertiesForApp.
        verifyCallingPackage(appId, true);
        try {
            List<UserAttribute> list = (List) this.context.getScheduler().submit(new GetUserPropertiesByOriginTask(this, appId, origin, propertyName)).get();
            List arrayList = new ArrayList(list.size());
            for (UserAttribute attribute : list) {
                if (includeInternal || !ScreenUtils.isInternalName(attribute.name)) {
                    arrayList.add(new UserAttributeParcel(attribute));
                }
            }
            return arrayList;
        } catch (InterruptedException | ExecutionException e) {
            this.context.getLogger().error().log("Failed to get user properties as. appId", AppLogger.formatAppId(appId), e);
            return Collections.emptyList();
        }
    }

    @Override
    @BinderThread
    public final List getUserPropertiesByName(String origin, String propertyName, boolean includeInternal, AppMetadataParcel appInfo) {
        verifyCaller(appInfo, false);
        String appId = appInfo.packageName;
        Preconditions.checkNotNull(appId);
        try {
            // Same origin query and filtering as getUserPropertiesByOrigin, but the app id comes
            // from the verified AppMetadataParcel instead of a parameter.
            List<UserAttribute> list = (List) this.context.getScheduler().submit(new GetUserPropertiesByOriginTask(this, appId, origin, propertyName)).get();
            List arrayList = new ArrayList(list.size());
            for (UserAttribute attribute : list) {
                if (includeInternal || !ScreenUtils.isInternalName(attribute.name)) {
                    arrayList.add(new UserAttributeParcel(attribute));
                }
            }
            return arrayList;
        } catch (InterruptedException | ExecutionException e) {
            this.context.getLogger().error().log("Failed to query user properties. appId", AppLogger.formatAppId(appInfo.packageName), e);
            return Collections.emptyList();
        }
    }

    @Override
    @BinderThread
    public final void setUserProperty(UserAttributeParcel userProperty, AppMetadataParcel appInfo) {
        Preconditions.checkNotNull(userProperty);
        verifyCaller(appInfo, false);
        // Storing is queued or run inline by runSafely, so this returns without a result.
        this.runSafely(new StoreUserPropertyTask(this, userProperty, appInfo));
    }

    @Override
    @BinderThread
    public final byte[] computeEventPayload(EventParcel event, String appId) {
        Preconditions.checkNotEmpty(appId);
        Preconditions.checkNotNull(event);
        verifyCallingPackage(appId, true);
        this.context.getLogger().debug().log("Log and bundle. event", this.context.appContext.getFormatter().format(event.name));
        // Start time in whole milliseconds from a nanosecond clock. Example: start 5,000,000,000
        // ns gives 5000 ms; end 5,250,000,000 ns gives 5250, so 250 ms is logged.
        long startMillis = this.context.getClock().nanoTime() / 1000000;
        try {
            // submitImmediate is used instead of submit, and the binder thread waits for the
            // bytes.
            byte[] payload = (byte[]) this.context.getScheduler().submitImmediate(new ComputeEventPayloadTask(this, event, appId)).get();
            if (payload == null) {
                this.context.getLogger().error().log("Log and bundle returned null. appId", AppLogger.formatAppId(appId));
                // A null payload becomes an empty array, so on the success path the caller always
                // gets a non-null result.
                payload = new byte[0];
            }
            long endNanos = this.context.getClock().nanoTime();
            this.context.getLogger().debug().log("Log and bundle processed. event, size, time_ms", this.context.appContext.getFormatter().format(event.name), Integer.valueOf(payload.length), Long.valueOf((endNanos / 1000000) - startMillis));
            return payload;
        } catch (InterruptedException | ExecutionException e) {
            this.context.getLogger().error().log("Failed to log and bundle. appId, event, error", AppLogger.formatAppId(appId), this.context.appContext.getFormatter().format(event.name), e);
            // Failure returns null, which callers can tell apart from the empty array of a null
            // payload.
            return null;
        }
    }

    @Override
    @BinderThread
    public final void logEventWithOrigin(EventParcel event, String appId, String origin) {
        Preconditions.checkNotNull(event);
        Preconditions.checkNotEmpty(appId);
        verifyCallingPackage(appId, true);
        // Trusted callers may log for another appId; the event is handed to the task, not
        // processed inline on the binder thread.
        this.runSafely(new LogEventWithOriginTask(this, event, appId));
    }

    @Override
    @BinderThread
    public final void logTimedEvent(long timestamp, String label, String name, String origin) {
        // The arguments reach the task reordered as name, origin, label, timestamp.
        this.runSafely(new LogTimedEventTask(this, name, origin, label, timestamp));
    }

    public final void applyEventRules(EventParcel event, AppMetadataParcel appInfo) {
        EventParcel currentEvent = event;
        AppMetadataParcel info = appInfo;
        // Without a rules config for the package the event goes straight to the runtime with no
        // engine lookup.
        if (!this.context.getAppConfig().hasRulesConfig(info.packageName)) {
            this.sendEvent(currentEvent, info);
            return;
        }
        this.context.getLogger().verbose().log("EES config found for", info.packageName);
        AppConfig appConfig = this.context.getAppConfig();
        String appId = info.packageName;
        // An empty appId yields no engine, which falls through to sending the event unchanged
        // below.
        RulesEngine rulesEngine = TextUtils.isEmpty(appId) ? null : (RulesEngine) appConfig.rulesEngines.get(appId);
        if (rulesEngine != null) {
            try {
                // The params bundle is converted to a map, and rules match the mapped event name
                // when EventNameMapper knows one, else the original name.
                Map<String, Object> params = this.context.getUtils().toParamMap(currentEvent.params.toBundle(), true);
                String mappedName = EventNameMapper.mapName(currentEvent.name);
                if (mappedName == null) {
                    mappedName = currentEvent.name;
                }
                if (rulesEngine.evaluate(new RuleEvent(mappedName, currentEvent.timestamp, params))) {
                    // When the engine reports an edit, its current event replaces the incoming one
                    // before sending.
                    if (rulesEngine.isEventEdited()) {
                        this.context.getLogger().verbose().log("EES edited event", currentEvent.name);
                        currentEvent = this.context.getUtils().toEvent(rulesEngine.getState().getCurrentEvent());
                    }
                    this.sendEvent(currentEvent, info);
                    // The main event is sent before any created events, and every created event is
                    // sent with the same app metadata.
                    if (rulesEngine.hasCreatedEvents()) {
                        for (RuleEvent createdEvent : (List<RuleEvent>) rulesEngine.getState().getCreatedEvents()) {
                            this.context.getLogger().verbose().log("EES logging created event", createdEvent.getName());
                            sendEvent(this.context.getUtils().toEvent(createdEvent), info);
                        }
                        return;
                    }
                    return;
                }
            } catch (ServiceException2 e) {
                this.context.getLogger().error().log("EES error. appId, eventName", info.gmpAppId, currentEvent.name);
            }
            // Reached when evaluation returns false or a ServiceException2 is caught; the event
            // still reaches the runtime.
            this.context.getLogger().verbose().log("EES was not applied to event", currentEvent.name);
            this.sendEvent(currentEvent, info);
            return;
        }
        this.context.getLogger().verbose().log("EES not loaded for", info.packageName);
        this.sendEvent(currentEvent, info);
    }

    @Override
    @BinderThread
    public final String getAppInstanceId(AppMetadataParcel appInfo) {
        verifyCaller(appInfo, false);
        // Answered directly on the binder thread, not through the scheduler.
        return this.context.fetchAppInstanceId(appInfo);
    }

    @Override
    @BinderThread
    public final void beginSession(AppMetadataParcel appInfo) {
        verifyCaller(appInfo, false);
        this.runSafely(new BeginSessionTask(this, appInfo));
    }

    @Override
    @BinderThread
    public final void disconnectApp(AppMetadataParcel appInfo) {
        verifyCaller(appInfo, false);
        this.runSafely(new SetMetadataTask(this, appInfo));
    }

    @Override
    @BinderThread
    public final void resetAnalyticsData(AppMetadataParcel appInfo) {
        Preconditions.checkNotEmpty(appInfo.packageName);
        Preconditions.checkNotNull(appInfo.consentPolicy);
        verifyCaller(appInfo, false);
        Runnable resetTask = new ResetAppDataTask(this, appInfo);
        Preconditions.checkNotNull(resetTask);
        // Same inline-or-queue choice as runSafely, but postImmediate is used for the off-thread
        // case.
        if (this.context.getScheduler().isOnWorkerThread()) {
            resetTask.run();
        } else {
            this.context.getScheduler().postImmediate(resetTask);
        }
    }

    @Override
    @BinderThread
    public final void clearDataForApp(AppMetadataParcel appInfo) {
        Preconditions.checkNotEmpty(appInfo.packageName);
        // Only the package is verified here; the app ids are not passed to checkAppIds as
        // verifyCaller does.
        verifyCallingPackage(appInfo.packageName, false);
        this.runSafely(new ClearDataForAppTask(this, appInfo));
    }

    /**
     * Static accessor that the setDefaultEventParameters lambda uses to reach the runtime.
     */
    public static AppMeasurementRuntime getContext(MeasurementServiceImpl service) {
        return service.context;
    }
}
