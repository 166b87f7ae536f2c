/*
 * Implements the measurement interface on the calling side of a binder. Each method takes a fresh
 * request parcel from zza(), writes its arguments in a fixed order, and sends them with zzB under
 * a transaction code used by no other method here. Queries read their result from the parcel zzB
 * returns and then recycle it. The class adds no fields of its own and imposes no order on its
 * calls.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

import com.google.android.gms.measurement.internal.ConditionalUserPropertyParcel;
import com.google.android.gms.measurement.internal.EventParcel;
import com.google.android.gms.measurement.internal.UserAttributeParcel;
import com.google.android.gms.measurement.internal.AppMetadataParcel;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementServiceProxy extends zza implements IMeasurementService {
   public MeasurementServiceProxy(IBinder binder) {
      // This descriptor names the remote interface for every transaction made through this proxy on
      // this binder.
      super(binder, "com.google.android.gms.measurement.internal.IMeasurementService");
   }

   @Override
   public final void logEventWithOrigin(EventParcel event, String appId, String origin) throws RemoteException {
      // The arguments must go into the request in exactly the order the remote side reads them for
      // this code, so swapping two writes would shift every later field.
      Parcel parcel = zza();
      zzc.zzc(parcel, event);
      parcel.writeString(appId);
      parcel.writeString(origin);
      // A void call reads nothing from the reply, so the reply is recycled at once; the code 5
      // alone tells the remote side which operation this is.
      zzB(5, parcel).recycle();
   }

   @Override
   public final void resetAnalyticsData(AppMetadataParcel appMetadata) throws RemoteException {
      Parcel parcel = zza();
      zzc.zzc(parcel, appMetadata);
      zzB(20, parcel).recycle();
   }

   @Override
   public final void clearConditionalProperty(ConditionalUserPropertyParcel conditionalProperty) throws RemoteException {
      Parcel parcel = zza();
      zzc.zzc(parcel, conditionalProperty);
      zzB(13, parcel).recycle();
   }

   @Override
   public final void logTimedEvent(long timestamp, String name, String value, String appId) throws RemoteException {
      Parcel parcel = zza();
      // The long is written first and the three strings after it, and a null name or value is
      // written as a null string, which the reading side gets back as null.
      parcel.writeLong(timestamp);
      parcel.writeString(name);
      parcel.writeString(value);
      parcel.writeString(appId);
      zzB(10, parcel).recycle();
   }

   @Override
   public final void setDefaultEventParameters(Bundle parameters, AppMetadataParcel appMetadata) throws RemoteException {
      Parcel parcel = zza();
      // The bundle and the metadata both go through the same helper, with the bundle first for
      // code 19.
      zzc.zzc(parcel, parameters);
      zzc.zzc(parcel, appMetadata);
      zzB(19, parcel).recycle();
   }

   @Override
   public final List getUserPropertiesByName(String origin, String propertyName, boolean includeAll, AppMetadataParcel appMetadata) throws RemoteException {
      Parcel parcel = zza();
      parcel.writeString(origin);
      parcel.writeString(propertyName);
      // The flag sits between the two strings and the metadata, so its position is part of the
      // layout for code 14.
      zzc.zzb(parcel, includeAll);
      zzc.zzc(parcel, appMetadata);
      parcel = zzB(14, parcel);
      // The list is decoded before the parcel is recycled, because a recycled parcel may be handed
      // out again and its contents overwritten.
      ArrayList result = parcel.createTypedArrayList(UserAttributeParcel.CREATOR);
      parcel.recycle();
      return result;
   }

   @Override
   public final void insertConditionalUserProperty(ConditionalUserPropertyParcel conditionalProperty, AppMetadataParcel appMetadata) throws RemoteException {
      Parcel parcel = zza();
      zzc.zzc(parcel, conditionalProperty);
      zzc.zzc(parcel, appMetadata);
      zzB(12, parcel).recycle();
   }

   @Override
   public final void setUserProperty(UserAttributeParcel userProperty, AppMetadataParcel appMetadata) throws RemoteException {
      Parcel parcel = zza();
      zzc.zzc(parcel, userProperty);
      zzc.zzc(parcel, appMetadata);
      zzB(2, parcel).recycle();
   }

   @Override
   public final List getConditionalUserProperties(String appId, String origin, String propertyName) throws RemoteException {
      Parcel parcel = zza();
      // the app id is never sent; null is written in its place
      parcel.writeString((String)null);
      parcel.writeString(origin);
      parcel.writeString(propertyName);
      parcel = zzB(17, parcel);
      // These items are decoded as ConditionalUserPropertyParcel, unlike the user-property
      // queries, which decode UserAttributeParcel.
      ArrayList result = parcel.createTypedArrayList(ConditionalUserPropertyParcel.CREATOR);
      parcel.recycle();
      return result;
   }

   @Override
   public final List getUserPropertiesForApp(AppMetadataParcel appMetadata, boolean includeAll) throws RemoteException {
      Parcel parcel = zza();
      zzc.zzc(parcel, appMetadata);
      // Here the metadata comes before the flag, the reverse of the order in
      // getUserPropertiesByName, so the two layouts cannot be shared.
      zzc.zzb(parcel, includeAll);
      parcel = zzB(7, parcel);
      ArrayList result = parcel.createTypedArrayList(UserAttributeParcel.CREATOR);
      parcel.recycle();
      return result;
   }

   @Override
   public final void beginSession(AppMetadataParcel appMetadata) throws RemoteException {
      Parcel parcel = zza();
      zzc.zzc(parcel, appMetadata);
      zzB(4, parcel).recycle();
   }

   @Override
   public final void logEvent(EventParcel event, AppMetadataParcel appMetadata) throws RemoteException {
      Parcel parcel = zza();
      zzc.zzc(parcel, event);
      zzc.zzc(parcel, appMetadata);
      zzB(1, parcel).recycle();
   }

   @Override
   public final List getConditionalPropertiesForApp(String origin, String propertyName, AppMetadataParcel appMetadata) throws RemoteException {
      Parcel parcel = zza();
      parcel.writeString(origin);
      parcel.writeString(propertyName);
      // The metadata goes last, after the two strings that may be null, for code 16.
      zzc.zzc(parcel, appMetadata);
      parcel = zzB(16, parcel);
      ArrayList result = parcel.createTypedArrayList(ConditionalUserPropertyParcel.CREATOR);
      parcel.recycle();
      return result;
   }

   @Override
   public final byte[] computeEventPayload(EventParcel event, String appId) throws RemoteException {
      Parcel parcel = zza();
      zzc.zzc(parcel, event);
      parcel.writeString(appId);
      parcel = zzB(9, parcel);
      // The payload is read as a length-prefixed byte array, and a null array on the reply comes
      // back as null.
      byte[] payload = parcel.createByteArray();
      parcel.recycle();
      return payload;
   }

   @Override
   public final void disconnectApp(AppMetadataParcel appMetadata) throws RemoteException {
      Parcel parcel = zza();
      zzc.zzc(parcel, appMetadata);
      zzB(6, parcel).recycle();
   }

   @Override
   public final List getUserPropertiesByOrigin(String appId, String origin, String propertyName, boolean includeAll) throws RemoteException {
      Parcel parcel = zza();
      // the app id is never sent; null is written in its place
      parcel.writeString((String)null);
      parcel.writeString(origin);
      parcel.writeString(propertyName);
      // For code 15 the flag follows the placeholder, origin and name, and the reply is decoded as
      // user attributes.
      zzc.zzb(parcel, includeAll);
      parcel = zzB(15, parcel);
      ArrayList result = parcel.createTypedArrayList(UserAttributeParcel.CREATOR);
      parcel.recycle();
      return result;
   }

   @Override
   public final void clearDataForApp(AppMetadataParcel appMetadata) throws RemoteException {
      Parcel parcel = zza();
      zzc.zzc(parcel, appMetadata);
      zzB(18, parcel).recycle();
   }

   @Override
   public final String getAppInstanceId(AppMetadataParcel appMetadata) throws RemoteException {
      Parcel parcel = zza();
      zzc.zzc(parcel, appMetadata);
      parcel = zzB(11, parcel);
      // A single string is read before recycling, and a null written by the service arrives as
      // null, which matches the interface's Nullable result.
      String instanceId = parcel.readString();
      parcel.recycle();
      return instanceId;
   }
}
