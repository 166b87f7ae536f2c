package app.measurement;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.measurement.internal.zzab;
import com.google.android.gms.measurement.internal.zzau;
import com.google.android.gms.measurement.internal.zzks;
import com.google.android.gms.measurement.internal.zzp;

import java.util.List;

/**
 * Remote measurement API. Nullable marks arguments that may be null and results the service may
 * leave null.
 */
public interface IMeasurementService extends IInterface {

    void clearConditionalProperty(zzab conditionalProperty) throws RemoteException;

    void resetAnalyticsData(zzp appMetadata) throws RemoteException;

    void logTimedEvent(long timestamp, @Nullable String name, @Nullable String value, String appId) throws RemoteException;

    void setDefaultEventParameters(Bundle parameters, zzp appMetadata) throws RemoteException;

    List getUserPropertiesByName(@Nullable String origin, @Nullable String propertyName, boolean includeAll, zzp appMetadata) throws RemoteException;

    void logEventWithOrigin(zzau event, String appId, @Nullable String origin) throws RemoteException;

    void insertConditionalUserProperty(zzab conditionalProperty, zzp appMetadata) throws RemoteException;

    void setUserProperty(zzks userProperty, zzp appMetadata) throws RemoteException;

    /**
     * The proxy sends null in place of appId, so a value given here never reaches the service.
     */
    List getConditionalUserProperties(String appId, @Nullable String origin, @Nullable String propertyName) throws RemoteException;

    /**
     * This is null when the service writes no list.
     */
    @Nullable
    List getUserPropertiesForApp(zzp appMetadata, boolean includeAll) throws RemoteException;

    void beginSession(zzp appMetadata) throws RemoteException;
    

    void logEvent(zzau event, zzp appMetadata) throws RemoteException;

    List getConditionalPropertiesForApp(@Nullable String origin, @Nullable String propertyName, zzp appMetadata) throws RemoteException;

    @Nullable
    byte[] computeEventPayload(zzau event, String appId) throws RemoteException;

    void disconnectApp(zzp appMetadata) throws RemoteException;

    /**
     * As with getConditionalUserProperties, the proxy sends null for appId.
     */
    List getUserPropertiesByOrigin(String appId, @Nullable String origin, @Nullable String propertyName, boolean includeAll) throws RemoteException;

    void clearDataForApp(zzp appMetadata) throws RemoteException;
    
    @Nullable
    String getAppInstanceId(zzp appMetadata) throws RemoteException;
}
