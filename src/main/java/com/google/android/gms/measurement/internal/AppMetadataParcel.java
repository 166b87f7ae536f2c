/*
 * Holds what the measurement service is told about the logging app. Values are fixed in the
 * constructor, written by writeToParcel as numbered SafeParcel fields, and read back by
 * AppMetadataParcelCreator. The two constructors take the same values in different orders: the
 * first only reorders its arguments into the second, which assigns every field. The ids in
 * writeToParcel must stay in step with the creator's reader; ids 1, 17 and 20 are never written
 * here.
 */
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import app.measurement.AppMetadataParcelCreator;

/** What the measurement service is told about the app that logs: ids, versions and switches. */
public final class AppMetadataParcel extends AbstractSafeParcelable {
    /**
     * Parcel uses CREATOR to rebuild instances, so its reader must expect the same field ids and
     * types that writeToParcel writes.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<AppMetadataParcel> CREATOR = new AppMetadataParcelCreator();

    /** app id / package (field 2). */
    public final String packageName;
    /** GMP app id (field 3). */
    public final String gmpAppId;
    /** app version name (field 4). */
    public final String appVersion;
    /** app store (installer) (field 5). */
    public final String appStore;
    /** GMP version (field 6). */
    public final long gmpVersion;
    /** dev cert hash (field 7). */
    public final long devCertHash;
    /** health monitor (field 8). */
    public final String healthMonitor;
    /** measurement enabled (field 9). */
    public final boolean measurementEnabled;
    /** first open after an update of the app (_cd) (field 10). */
    public final boolean firstOpenAfterUpdate;
    /** app version code (field 11). */
    public final long appVersionCode;
    /** app instance id (field 12). */
    public final String appInstanceId;
    /** Android id (field 13). */
    public final long androidId;
    /** first-open time (field 14). */
    public final long firstOpenTime;
    /** app type: 0 installed, 1 instant (field 15). */
    public final int appType;
    /** ad-id collection enabled (field 16). */
    public final boolean adIdCollectionEnabled;
    /** deferred analytics collection (_dac) (field 18). */
    public final boolean deferredAnalyticsCollection;
    /** AdMob app id (field 19). */
    public final String adMobAppId;
    /** _npa from the manifest (field 21). */
    public final Boolean nonPersonalizedAds;
    /** a time that the service keeps (field 22). */
    public final long userPropertyTime;
    /** safelisted events (field 23). */
    public final java.util.List<String> safelistedEvents;
    /** unused (field 24). */
    public final String reserved;
    /** consent policy ("G1xx") (field 25). */
    public final String consentPolicy;

    /** The app's data in the order the runtime collects it: the version code before the store. */
    public AppMetadataParcel(String packageName, String gmpAppId, String appVersion, long appVersionCode, String appStore, long gmpVersion, long devCertHash, String healthMonitor, boolean measurementEnabled, boolean firstOpenAfterUpdate, String appInstanceId, long androidId, long firstOpenTime, int appType, boolean adIdCollectionEnabled, boolean deferredAnalyticsCollection, String adMobAppId, Boolean nonPersonalizedAds, long userPropertyTime, java.util.List<String> safelistedEvents, String reserved, String consentPolicy) {
        // The overloads differ at the fourth argument, a long here and a String in the other. That
        // is how Java picks between them, so swapping types at that position would route calls to
        // the wrong constructor or make them ambiguous.
        this(packageName, gmpAppId, appVersion, appStore, gmpVersion, devCertHash, healthMonitor, measurementEnabled, firstOpenAfterUpdate, appVersionCode, appInstanceId, androidId, firstOpenTime, appType, adIdCollectionEnabled, deferredAnalyticsCollection, adMobAppId, nonPersonalizedAds, userPropertyTime, safelistedEvents, reserved, consentPolicy);
    }

    /**
     * Every field is assigned as given; safelistedEvents keeps the caller's list reference, not a
     * copy.
     */
    public AppMetadataParcel(String packageName, String gmpAppId, String appVersion, String appStore, long gmpVersion, long devCertHash, String healthMonitor, boolean measurementEnabled, boolean firstOpenAfterUpdate, long appVersionCode, String appInstanceId, long androidId, long firstOpenTime, int appType, boolean adIdCollectionEnabled, boolean deferredAnalyticsCollection, String adMobAppId, Boolean nonPersonalizedAds, long userPropertyTime, java.util.List<String> safelistedEvents, String reserved, String consentPolicy) {
        this.packageName = packageName;
        this.gmpAppId = gmpAppId;
        this.appVersion = appVersion;
        this.appStore = appStore;
        this.gmpVersion = gmpVersion;
        this.devCertHash = devCertHash;
        this.healthMonitor = healthMonitor;
        this.measurementEnabled = measurementEnabled;
        this.firstOpenAfterUpdate = firstOpenAfterUpdate;
        this.appVersionCode = appVersionCode;
        this.appInstanceId = appInstanceId;
        this.androidId = androidId;
        this.firstOpenTime = firstOpenTime;
        this.appType = appType;
        this.adIdCollectionEnabled = adIdCollectionEnabled;
        this.deferredAnalyticsCollection = deferredAnalyticsCollection;
        this.adMobAppId = adMobAppId;
        this.nonPersonalizedAds = nonPersonalizedAds;
        this.userPropertyTime = userPropertyTime;
        this.safelistedEvents = safelistedEvents;
        this.reserved = reserved;
        this.consentPolicy = consentPolicy;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves the header and returns its position, and finishObjectHeader
        // later fills in the total length. Every field write must therefore sit between the two
        // calls.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull false, a null string is left out of the parcel and the reader keeps its
        // own default for that id.
        SafeParcelWriter.writeString(parcel, 2, packageName, false);
        SafeParcelWriter.writeString(parcel, 3, gmpAppId, false);
        SafeParcelWriter.writeString(parcel, 4, appVersion, false);
        SafeParcelWriter.writeString(parcel, 5, appStore, false);
        // Primitive fields are always written, so 0 and false travel as real values, unlike null
        // strings.
        SafeParcelWriter.writeLong(parcel, 6, gmpVersion);
        SafeParcelWriter.writeLong(parcel, 7, devCertHash);
        SafeParcelWriter.writeString(parcel, 8, healthMonitor, false);
        SafeParcelWriter.writeBoolean(parcel, 9, measurementEnabled);
        SafeParcelWriter.writeBoolean(parcel, 10, firstOpenAfterUpdate);
        SafeParcelWriter.writeLong(parcel, 11, appVersionCode);
        SafeParcelWriter.writeString(parcel, 12, appInstanceId, false);
        SafeParcelWriter.writeLong(parcel, 13, androidId);
        SafeParcelWriter.writeLong(parcel, 14, firstOpenTime);
        SafeParcelWriter.writeInt(parcel, 15, appType);
        SafeParcelWriter.writeBoolean(parcel, 16, adIdCollectionEnabled);
        SafeParcelWriter.writeBoolean(parcel, 18, deferredAnalyticsCollection);
        SafeParcelWriter.writeString(parcel, 19, adMobAppId, false);
        // nonPersonalizedAds is a Boolean object, so null (not set) stays distinct from false; a
        // null is left out of the parcel.
        SafeParcelWriter.writeBooleanObject(parcel, 21, nonPersonalizedAds, false);
        SafeParcelWriter.writeLong(parcel, 22, userPropertyTime);
        // The list is written element by element; a null list is left out.
        SafeParcelWriter.writeStringList(parcel, 23, safelistedEvents, false);
        SafeParcelWriter.writeString(parcel, 24, reserved, false);
        SafeParcelWriter.writeString(parcel, 25, consentPolicy, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
