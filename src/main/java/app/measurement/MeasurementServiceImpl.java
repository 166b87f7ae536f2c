package app.measurement;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzab;
import com.google.android.gms.measurement.internal.zzas;
import com.google.android.gms.measurement.internal.zzau;
import com.google.android.gms.measurement.internal.zzks;
import com.google.android.gms.measurement.internal.zzp;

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
    public String callingPackage;
    public Boolean trusted;

    public MeasurementServiceImpl(AppMeasurementRuntime appMeasurementRuntime, String packageName) {
        Preconditions.checkNotNull(appMeasurementRuntime);
        this.context = appMeasurementRuntime;
        this.callingPackage = null;
    }

    @Override
    @BinderThread
    public final void logEvent(zzau event, zzp appInfo) {
        Preconditions.checkNotNull(event);
        verifyCaller(appInfo, false);
        this.runSafely(new LogEventTask(this, event, appInfo));
    }

    @Override
    @BinderThread
    public final void setDefaultEventParameters(Bundle bundle, zzp appInfo) {
        verifyCaller(appInfo, false);
        String appId = appInfo.OooOo00;
        Preconditions.checkNotNull(appId);
        Runnable saveTask = () -> {
            AnalyticsDatabase storage = MeasurementServiceImpl.getContext(MeasurementServiceImpl.this).getDatabase();
            storage.checkOnWorkerThread();
            storage.checkInitialized();
            EventPayload defaultParams = new EventPayload(storage.appContext, "", appId, "dep", 0L, 0L, bundle);
            byte[] bytes = storage.runtime.gmpHelper.toEventProto(defaultParams).toByteArray();
            storage.runtime.getLogger().verbose().log("Saving default event parameters, appId, data size", storage.appContext.getFormatter().format(appId), Integer.valueOf(bytes.length));
            ContentValues contentValues = new ContentValues();
            contentValues.put("app_id", appId);
            contentValues.put("parameters", bytes);
            try {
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
    public final zzau filterEvent(zzau event, zzp appInfo) {
        if ("_cmp".equals(event.OooOo00)) {
            zzas params = event.OooOo0;
            if (params != null && params.OooO0oO() != 0) {
                String source = event.OooOo0.Oooo000("_cis");
                if ("referrer broadcast".equals(source) || "referrer API".equals(source)) {
                    this.context.getLogger().info().log("Event has been filtered ", event.toString());
                    return new zzau("_cmpx", event.OooOo0, event.OooOo0O, event.OooOo0o);
                }
            }
        }
        return event;
    }

    public final void sendEvent(zzau event, zzp appInfo) {
        this.context.checkStorageVersion();
        this.context.processEvent(event, appInfo);
    }

    @VisibleForTesting
    public final void runSafely(Runnable runnable) {
        Preconditions.checkNotNull(runnable);
        if (this.context.getScheduler().isOnWorkerThread()) {
            runnable.run();
        } else {
            this.context.getScheduler().post(runnable);
        }
    }

    @BinderThread
    public final void verifyCaller(zzp appInfo, boolean checkTrusted) {
        Preconditions.checkNotNull(appInfo);
        Preconditions.checkNotEmpty(appInfo.OooOo00);
        verifyCallingPackage(appInfo.OooOo00, false);
        this.context.getSecureRandom().checkAppIds(appInfo.OooOo0, appInfo.Oooo0O0);
    }

    @BinderThread
    public final void verifyCallingPackage(String appId, boolean checkTrusted) {
        if (TextUtils.isEmpty(appId)) {
            this.context.getLogger().error().log("Measurement Service called without app package");
            throw new SecurityException("Measurement Service called without app package");
        }
        try {
            if (checkTrusted) {
                // Trust is decided once and cached for later calls.
                if (this.trusted == null) {
                    this.trusted = "com.google.android.gms".equals(this.callingPackage)
                            || UidVerifier.isGooglePlayServicesUid(this.context.getContext(), Binder.getCallingUid())
                            || GoogleSignatureVerifier.getInstance(this.context.getContext()).isUidGoogleSigned(Binder.getCallingUid());
                }
                if (this.trusted.booleanValue()) {
                    return;
                }
            }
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
    public final List getConditionalPropertiesForApp(String origin, String propertyName, zzp appInfo) {
        verifyCaller(appInfo, false);
        String appId = appInfo.OooOo00;
        Preconditions.checkNotNull(appId);
        try {
            return (List) this.context.getScheduler().submit(new GetConditionalUserPropertiesTask(this, appId, origin, propertyName)).get();
        } catch (InterruptedException | ExecutionException e) {
            this.context.getLogger().error().log("Failed to get conditional user properties", e);
            return Collections.emptyList();
        }
    }

    @Override
    @BinderThread
    public final List getConditionalUserProperties(String appId, String origin, String propertyName) {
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
    public final void insertConditionalUserProperty(zzab property, zzp appInfo) {
        Preconditions.checkNotNull(property);
        Preconditions.checkNotNull(property.OooOo0O);
        verifyCaller(appInfo, false);
        zzab propertyCopy = new zzab(property);
        propertyCopy.OooOo00 = appInfo.OooOo00;
        this.runSafely(new InsertConditionalPropertyTask(this, propertyCopy, appInfo));
    }

    @Override
    @BinderThread
    public final void clearConditionalProperty(zzab property) {
        Preconditions.checkNotNull(property);
        Preconditions.checkNotNull(property.OooOo0O);
        Preconditions.checkNotEmpty(property.OooOo00);
        verifyCallingPackage(property.OooOo00, true);
        zzab propertyCopy = new zzab(property);
        this.runSafely(new ClearConditionalPropertyTask(this, propertyCopy));
    }

    @Override
    @BinderThread
    public final List getUserPropertiesForApp(zzp appInfo, boolean includeInternal) {
        verifyCaller(appInfo, false);
        String appId = appInfo.OooOo00;
        Preconditions.checkNotNull(appId);
        try {
            List<UserAttribute> list = (List) this.context.getScheduler().submit(new LoadUserPropertiesTask(this, appId)).get();
            List arrayList = new ArrayList(list.size());
            for (UserAttribute attribute : list) {
                if (includeInternal || !ScreenUtils.isInternalName(attribute.name)) {
                    arrayList.add(new zzks(attribute));
                }
            }
            return arrayList;
        } catch (InterruptedException | ExecutionException e) {
            this.context.getLogger().error().log("Failed to get user properties. appId", AppLogger.formatAppId(appInfo.OooOo00), e);
            return null;
        }
    }

    @Override
    @BinderThread
    public final List getUserPropertiesByOrigin(String appId, String origin, String propertyName, boolean includeInternal) {
        verifyCallingPackage(appId, true);
        try {
            List<UserAttribute> list = (List) this.context.getScheduler().submit(new GetUserPropertiesByOriginTask(this, appId, origin, propertyName)).get();
            List arrayList = new ArrayList(list.size());
            for (UserAttribute attribute : list) {
                if (includeInternal || !ScreenUtils.isInternalName(attribute.name)) {
                    arrayList.add(new zzks(attribute));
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
    public final List getUserPropertiesByName(String origin, String propertyName, boolean includeInternal, zzp appInfo) {
        verifyCaller(appInfo, false);
        String appId = appInfo.OooOo00;
        Preconditions.checkNotNull(appId);
        try {
            List<UserAttribute> list = (List) this.context.getScheduler().submit(new GetUserPropertiesByOriginTask(this, appId, origin, propertyName)).get();
            List arrayList = new ArrayList(list.size());
            for (UserAttribute attribute : list) {
                if (includeInternal || !ScreenUtils.isInternalName(attribute.name)) {
                    arrayList.add(new zzks(attribute));
                }
            }
            return arrayList;
        } catch (InterruptedException | ExecutionException e) {
            this.context.getLogger().error().log("Failed to query user properties. appId", AppLogger.formatAppId(appInfo.OooOo00), e);
            return Collections.emptyList();
        }
    }

    @Override
    @BinderThread
    public final void setUserProperty(zzks userProperty, zzp appInfo) {
        Preconditions.checkNotNull(userProperty);
        verifyCaller(appInfo, false);
        this.runSafely(new StoreUserPropertyTask(this, userProperty, appInfo));
    }

    @Override
    @BinderThread
    public final byte[] computeEventPayload(zzau event, String appId) {
        Preconditions.checkNotEmpty(appId);
        Preconditions.checkNotNull(event);
        verifyCallingPackage(appId, true);
        this.context.getLogger().debug().log("Log and bundle. event", this.context.appContext.getFormatter().format(event.OooOo00));
        long startMillis = this.context.getClock().nanoTime() / 1000000;
        try {
            byte[] payload = (byte[]) this.context.getScheduler().submitImmediate(new ComputeEventPayloadTask(this, event, appId)).get();
            if (payload == null) {
                this.context.getLogger().error().log("Log and bundle returned null. appId", AppLogger.formatAppId(appId));
                payload = new byte[0];
            }
            long endNanos = this.context.getClock().nanoTime();
            this.context.getLogger().debug().log("Log and bundle processed. event, size, time_ms", this.context.appContext.getFormatter().format(event.OooOo00), Integer.valueOf(payload.length), Long.valueOf((endNanos / 1000000) - startMillis));
            return payload;
        } catch (InterruptedException | ExecutionException e) {
            this.context.getLogger().error().log("Failed to log and bundle. appId, event, error", AppLogger.formatAppId(appId), this.context.appContext.getFormatter().format(event.OooOo00), e);
            return null;
        }
    }

    @Override
    @BinderThread
    public final void logEventWithOrigin(zzau event, String appId, String origin) {
        Preconditions.checkNotNull(event);
        Preconditions.checkNotEmpty(appId);
        verifyCallingPackage(appId, true);
        this.runSafely(new LogEventWithOriginTask(this, event, appId));
    }

    @Override
    @BinderThread
    public final void logTimedEvent(long timestamp, String label, String name, String origin) {
        this.runSafely(new LogTimedEventTask(this, name, origin, label, timestamp));
    }

    public final void applyEventRules(zzau event, zzp appInfo) {
        zzau currentEvent = event;
        zzp info = appInfo;
        if (!this.context.getAppConfig().hasRulesConfig(info.OooOo00)) {
            this.sendEvent(currentEvent, info);
            return;
        }
        this.context.getLogger().verbose().log("EES config found for", info.OooOo00);
        AppConfig appConfig = this.context.getAppConfig();
        String appId = info.OooOo00;
        RulesEngine rulesEngine = TextUtils.isEmpty(appId) ? null : (RulesEngine) appConfig.rulesEngines.get(appId);
        if (rulesEngine != null) {
            try {
                Map<String, Object> params = this.context.getUtils().toParamMap(currentEvent.OooOo0.OooOO0O(), true);
                String mappedName = EventNameMapper.mapName(currentEvent.OooOo00);
                if (mappedName == null) {
                    mappedName = currentEvent.OooOo00;
                }
                if (rulesEngine.evaluate(new RuleEvent(mappedName, currentEvent.OooOo0o, params))) {
                    if (rulesEngine.isEventEdited()) {
                        this.context.getLogger().verbose().log("EES edited event", currentEvent.OooOo00);
                        currentEvent = this.context.getUtils().toEvent(rulesEngine.getState().getCurrentEvent());
                    }
                    this.sendEvent(currentEvent, info);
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
                this.context.getLogger().error().log("EES error. appId, eventName", info.OooOo0, currentEvent.OooOo00);
            }
            this.context.getLogger().verbose().log("EES was not applied to event", currentEvent.OooOo00);
            this.sendEvent(currentEvent, info);
            return;
        }
        this.context.getLogger().verbose().log("EES not loaded for", info.OooOo00);
        this.sendEvent(currentEvent, info);
    }

    @Override
    @BinderThread
    public final String getAppInstanceId(zzp appInfo) {
        verifyCaller(appInfo, false);
        return this.context.fetchAppInstanceId(appInfo);
    }

    @Override
    @BinderThread
    public final void beginSession(zzp appInfo) {
        verifyCaller(appInfo, false);
        this.runSafely(new BeginSessionTask(this, appInfo));
    }

    @Override
    @BinderThread
    public final void disconnectApp(zzp appInfo) {
        verifyCaller(appInfo, false);
        this.runSafely(new SetMetadataTask(this, appInfo));
    }

    @Override
    @BinderThread
    public final void resetAnalyticsData(zzp appInfo) {
        Preconditions.checkNotEmpty(appInfo.OooOo00);
        Preconditions.checkNotNull(appInfo.Oooo0oo);
        verifyCaller(appInfo, false);
        Runnable resetTask = new ResetAppDataTask(this, appInfo);
        Preconditions.checkNotNull(resetTask);
        if (this.context.getScheduler().isOnWorkerThread()) {
            resetTask.run();
        } else {
            this.context.getScheduler().postImmediate(resetTask);
        }
    }

    @Override
    @BinderThread
    public final void clearDataForApp(zzp appInfo) {
        Preconditions.checkNotEmpty(appInfo.OooOo00);
        verifyCallingPackage(appInfo.OooOo00, false);
        this.runSafely(new ClearDataForAppTask(this, appInfo));
    }

    public static AppMeasurementRuntime getContext(MeasurementServiceImpl service) {
        return service.context;
    }
}
