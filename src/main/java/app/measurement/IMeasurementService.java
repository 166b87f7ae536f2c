/*
 * Declares the measurement operations called across a binder as one IInterface, so each method can
 * throw RemoteException when the call fails. Calls say which app they concern through an app
 * metadata parcel or an app id string. MeasurementServiceProxy implements every method by sending
 * one request parcel under its own transaction code and, for queries, decoding the reply.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.measurement.internal.ConditionalUserPropertyParcel;
import com.google.android.gms.measurement.internal.EventParcel;
import com.google.android.gms.measurement.internal.UserAttributeParcel;
import com.google.android.gms.measurement.internal.AppMetadataParcel;

import java.util.List;

/**
 * Remote measurement API. Nullable marks arguments that may be null and results the service may
 * leave null.
 */
public interface IMeasurementService extends IInterface {

    void clearConditionalProperty(ConditionalUserPropertyParcel conditionalProperty) throws RemoteException;

    void resetAnalyticsData(AppMetadataParcel appMetadata) throws RemoteException;

    /**
     * The timestamp travels as a long, and name and value are passed on as given, null included.
     */
    void logTimedEvent(long timestamp, @Nullable String name, @Nullable String value, String appId) throws RemoteException;

    void setDefaultEventParameters(Bundle parameters, AppMetadataParcel appMetadata) throws RemoteException;

    /**
     * The raw List holds UserAttributeParcel items when the proxy builds it, as do the lists from
     * getUserPropertiesForApp and getUserPropertiesByOrigin.
     */
    List getUserPropertiesByName(@Nullable String origin, @Nullable String propertyName, boolean includeAll, AppMetadataParcel appMetadata) throws RemoteException;

    void logEventWithOrigin(EventParcel event, String appId, @Nullable String origin) throws RemoteException;

    void insertConditionalUserProperty(ConditionalUserPropertyParcel conditionalProperty, AppMetadataParcel appMetadata) throws RemoteException;

    void setUserProperty(UserAttributeParcel userProperty, AppMetadataParcel appMetadata) throws RemoteException;

    /**
     * The proxy fills this list with ConditionalUserPropertyParcel items and leaves appId out of
     * the request, so callers cannot rely on it to filter.
     */
    List getConditionalUserProperties(String appId, @Nullable String origin, @Nullable String propertyName) throws RemoteException;

    @Nullable
    List getUserPropertiesForApp(AppMetadataParcel appMetadata, boolean includeAll) throws RemoteException;

    void beginSession(AppMetadataParcel appMetadata) throws RemoteException;
    

    void logEvent(EventParcel event, AppMetadataParcel appMetadata) throws RemoteException;

    /**
     * The elements here are ConditionalUserPropertyParcel items, as in
     * getConditionalUserProperties, but the app is identified through the metadata parcel.
     */
    List getConditionalPropertiesForApp(@Nullable String origin, @Nullable String propertyName, AppMetadataParcel appMetadata) throws RemoteException;

    /**
     * The proxy returns the byte array read from the reply as it is, so a null array written by
     * the service reaches the caller as null.
     */
    @Nullable
    byte[] computeEventPayload(EventParcel event, String appId) throws RemoteException;

    void disconnectApp(AppMetadataParcel appMetadata) throws RemoteException;

    List getUserPropertiesByOrigin(String appId, @Nullable String origin, @Nullable String propertyName, boolean includeAll) throws RemoteException;

    void clearDataForApp(AppMetadataParcel appMetadata) throws RemoteException;
    
    @Nullable
    String getAppInstanceId(AppMetadataParcel appMetadata) throws RemoteException;
}
