/*
 * Receives Binder transactions for the measurement service and turns each numeric code into a call
 * on an IMeasurementService method. Those methods are not defined here, so a concrete subclass
 * must supply them. zza reads the arguments for a code from the data parcel in a fixed order,
 * makes the call, then writes a no-exception marker to the reply. For codes that return something,
 * the result is written after that marker.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.ConditionalUserPropertyParcel;
import com.google.android.gms.measurement.internal.EventParcel;
import com.google.android.gms.measurement.internal.UserAttributeParcel;
import com.google.android.gms.measurement.internal.AppMetadataParcel;

import java.util.List;

import com.google.android.gms.internal.common.zzb;
import com.google.android.gms.internal.common.zzc;

public abstract class MeasurementServiceStub extends zzb implements IMeasurementService {
    public MeasurementServiceStub() {
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    /**
     * Dispatches a transaction code to the matching service method and writes the reply.
     */
    @Override
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Each case must read exactly the types, in the order, that the caller wrote. One wrong
        // read shifts every later read in that parcel. Codes with no case here, such as 3 or 8, go
        // to default.
        switch (code) {
            case 1:
                logEvent(zzc.zza(data, EventParcel.CREATOR), zzc.zza(data, AppMetadataParcel.CREATOR));
                // The exception status always comes first in the reply, so the caller can check it
                // before any result. Void calls write nothing after it.
                reply.writeNoException();
                break;
            case 2:
                setUserProperty(zzc.zza(data, UserAttributeParcel.CREATOR), zzc.zza(data, AppMetadataParcel.CREATOR));
                reply.writeNoException();
                break;
            case 4:
                beginSession(zzc.zza(data, AppMetadataParcel.CREATOR));
                reply.writeNoException();
                break;
            case 5:
                // The event is read first, then two strings, which become the second and third
                // arguments in the order they were read.
                logEventWithOrigin(zzc.zza(data, EventParcel.CREATOR), data.readString(), data.readString());
                reply.writeNoException();
                break;
            case 6:
                disconnectApp(zzc.zza(data, AppMetadataParcel.CREATOR));
                reply.writeNoException();
                break;
            case 7:
                // Here the app metadata is read before the zzf value, while code 14 reads metadata
                // last. Each code keeps its own order.
                List<UserAttributeParcel> userPropertiesForApp = getUserPropertiesForApp(zzc.zza(data, AppMetadataParcel.CREATOR), zzc.zzf(data));
                reply.writeNoException();
                reply.writeTypedList(userPropertiesForApp);
                break;
            case 9:
                // A null array from computeEventPayload is still written, because
                // Parcel.writeByteArray encodes null rather than throwing.
                byte[] computeEventPayload = computeEventPayload(zzc.zza(data, EventParcel.CREATOR), data.readString());
                reply.writeNoException();
                reply.writeByteArray(computeEventPayload);
                break;
            case 10:
                // One long is read first, then three strings, matching the parameter order of
                // logTimedEvent.
                logTimedEvent(data.readLong(), data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                break;
            case 11:
                String appInstanceId = getAppInstanceId(zzc.zza(data, AppMetadataParcel.CREATOR));
                reply.writeNoException();
                // writeString accepts null, so a missing instance id reaches the caller as a null
                // string.
                reply.writeString(appInstanceId);
                break;
            case 12:
                insertConditionalUserProperty(zzc.zza(data, ConditionalUserPropertyParcel.CREATOR), zzc.zza(data, AppMetadataParcel.CREATOR));
                reply.writeNoException();
                break;
            case 13:
                clearConditionalProperty(zzc.zza(data, ConditionalUserPropertyParcel.CREATOR));
                reply.writeNoException();
                break;
            case 14:
                // Two strings, then the zzf value, then app metadata: this order differs from code
                // 7 and must match the caller.
                List<UserAttributeParcel> userPropertiesByName = getUserPropertiesByName(data.readString(), data.readString(), zzc.zzf(data), zzc.zza(data, AppMetadataParcel.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(userPropertiesByName);
                break;
            case 15:
                List<UserAttributeParcel> userPropertiesByOrigin = getUserPropertiesByOrigin(data.readString(), data.readString(), data.readString(), zzc.zzf(data));
                reply.writeNoException();
                reply.writeTypedList(userPropertiesByOrigin);
                break;
            case 16:
                List<ConditionalUserPropertyParcel> conditionalPropertiesForApp = getConditionalPropertiesForApp(data.readString(), data.readString(), zzc.zza(data, AppMetadataParcel.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(conditionalPropertiesForApp);
                break;
            case 17:
                List<ConditionalUserPropertyParcel> conditionalUserProperties = getConditionalUserProperties(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeTypedList(conditionalUserProperties);
                break;
            case 18:
                clearDataForApp(zzc.zza(data, AppMetadataParcel.CREATOR));
                reply.writeNoException();
                break;
            case 19:
                setDefaultEventParameters(zzc.zza(data, Bundle.CREATOR), zzc.zza(data, AppMetadataParcel.CREATOR));
                reply.writeNoException();
                break;
            case 20:
                resetAnalyticsData(zzc.zza(data, AppMetadataParcel.CREATOR));
                reply.writeNoException();
                break;
            // For an unrecognized code, false is returned and reply is left untouched, so this
            // stub has not handled the transaction.
            default:
                return false;
        }
        // Every recognized code ends here, returning true once its call and reply writes have
        // finished.
        return true;
    }
}
