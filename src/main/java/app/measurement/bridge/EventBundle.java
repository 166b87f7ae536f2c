/*
 * Protobuf message for one upload bundle: repeated events, user properties and experiment ids,
 * then timing, device, app and identity fields. writeTo emits every field under its MessageFields
 * number, and readField decodes one tag at a time, appending to the lists and overwriting scalars.
 * Boxed scalars stay null until set, which tells an unset field apart from 0, false or an empty
 * string. Builder changes a wrapped instance through chained setters, and build returns
 * value.copy().
 */
package app.measurement.bridge;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The events of one app within one bundle, with the app's and the device's metadata and the user
 * properties as they stood. The runtime stores bundles in its queue and uploads them in batches.
 */
public final class EventBundle extends Message {
    /**
     * Final lists, never null; readField appends one decoded message for each events or
     * userProperties occurrence in input order, and the builder appends the same way.
     */
    public final List<BridgeEvent> events = new ArrayList<>();
    public final List<UserProperty> userProperties = new ArrayList<>();
    /**
     * One int32 per occurrence on input, appended; ids are not deduplicated here or in
     * addAllExperimentIds.
     */
    public final List<Integer> experimentIds = new ArrayList<>();
    /**
     * From here on every scalar is boxed; the Builder's setters fill them, and only three clear
     * methods return one to null.
     */
    public Integer protocolVersion;
    /**
     * Five int64 time fields, each read with readInt64 and set by its own setter; this class
     * derives none of them from another.
     */
    public Long uploadTimestamp;
    public Long startTimestamp;
    public Long endTimestamp;
    public Long previousBundleStartTimestamp;
    public Long previousBundleEndTimestamp;
    public String platform;
    public String osVersion;
    public String deviceModel;
    public String userDefaultLanguage;
    /**
     * Read with readInt32, which also decodes negative values, so offsets on either side of zero
     * fit.
     */
    public Integer timezoneOffsetMinutes;
    public String appStore;
    public String appId;
    public String appVersion;
    public Integer appVersionCode;
    public Long gmpVersion;
    public Long sdkVersion;
    /**
     * resettableDeviceId, limitedAdTracking and appInstanceId are the only fields the Builder can
     * clear back to null.
     */
    public String resettableDeviceId;
    public Boolean limitedAdTracking;
    public String appInstanceId;
    public Integer bundleSequentialIndex;
    public String adMobAppId;
    /**
     * devCertHash and checksum are int64 values that this class stores as set and never computes.
     */
    public Long devCertHash;
    public Boolean serviceUpload;
    public Integer retryCount;
    public String firebaseInstanceId;
    public Long configVersion;
    public String consentSignals;
    public String measurementSource;
    public Long deferredAnalyticsCollection;
    public Long checksum;
    public String groupKey;
    public String instanceIdOverride;

    public static Builder newBuilder() {
        // Starts from an empty bundle: empty lists and every scalar null.
        return new Builder(new EventBundle());
    }

    public final Builder toBuilder() {
        // The builder wraps what copy() returns, not this bundle, so builder edits go to that
        // object.
        return new Builder((EventBundle) copy());
    }

    public final List<BridgeEvent> getEventsList() {
        // Read-only view of the live list: adding through it throws UnsupportedOperationException,
        // yet later appends to events show up in it.
        return Collections.unmodifiableList(events);
    }

    public final List<UserProperty> getUserPropertyList() {
        return Collections.unmodifiableList(userProperties);
    }

    public final String getAppId() {
        // Only appId, measurementSource and groupKey have getters; each turns null into "", so
        // unset and empty read alike here. Other fields are read directly and need a null check.
        return appId == null ? "" : appId;
    }

    public final String getMeasurementSource() {
        return measurementSource == null ? "" : measurementSource;
    }

    public final String getGroupKey() {
        return groupKey == null ? "" : groupKey;
    }

    @Override
    public final Message create() {
        // Returns a fresh empty bundle; nothing from this instance carries over.
        return new EventBundle();
    }

    @Override
    public final void writeTo(CodedOutputStream out) throws IOException {
        // Lists first, then scalars in declaration order; this sets the order of fields in the
        // output, and readField accepts any order because it looks only at each tag's field
        // number.
        write(out, MessageFields.BUNDLE_EVENTS, events);
        write(out, MessageFields.BUNDLE_USER_PROPERTIES, userProperties);
        write(out, MessageFields.BUNDLE_EXPERIMENT_IDS, experimentIds);
        // Scalars are passed boxed, so an unset field reaches write as null.
        write(out, MessageFields.BUNDLE_PROTOCOL_VERSION, protocolVersion);
        write(out, MessageFields.BUNDLE_UPLOAD_TIMESTAMP, uploadTimestamp);
        write(out, MessageFields.BUNDLE_START_TIMESTAMP, startTimestamp);
        write(out, MessageFields.BUNDLE_END_TIMESTAMP, endTimestamp);
        write(out, MessageFields.BUNDLE_PREVIOUS_START_TIMESTAMP, previousBundleStartTimestamp);
        write(out, MessageFields.BUNDLE_PREVIOUS_END_TIMESTAMP, previousBundleEndTimestamp);
        write(out, MessageFields.BUNDLE_PLATFORM, platform);
        write(out, MessageFields.BUNDLE_OS_VERSION, osVersion);
        write(out, MessageFields.BUNDLE_DEVICE_MODEL, deviceModel);
        write(out, MessageFields.BUNDLE_USER_DEFAULT_LANGUAGE, userDefaultLanguage);
        write(out, MessageFields.BUNDLE_TIMEZONE_OFFSET_MINUTES, timezoneOffsetMinutes);
        write(out, MessageFields.BUNDLE_APP_STORE, appStore);
        write(out, MessageFields.BUNDLE_APP_ID, appId);
        write(out, MessageFields.BUNDLE_APP_VERSION, appVersion);
        write(out, MessageFields.BUNDLE_APP_VERSION_CODE, appVersionCode);
        write(out, MessageFields.BUNDLE_GMP_VERSION, gmpVersion);
        write(out, MessageFields.BUNDLE_SDK_VERSION, sdkVersion);
        write(out, MessageFields.BUNDLE_RESETTABLE_DEVICE_ID, resettableDeviceId);
        write(out, MessageFields.BUNDLE_LIMITED_AD_TRACKING, limitedAdTracking);
        write(out, MessageFields.BUNDLE_APP_INSTANCE_ID, appInstanceId);
        write(out, MessageFields.BUNDLE_SEQUENTIAL_INDEX, bundleSequentialIndex);
        write(out, MessageFields.BUNDLE_ADMOB_APP_ID, adMobAppId);
        write(out, MessageFields.BUNDLE_DEV_CERT_HASH, devCertHash);
        write(out, MessageFields.BUNDLE_SERVICE_UPLOAD, serviceUpload);
        write(out, MessageFields.BUNDLE_RETRY_COUNT, retryCount);
        write(out, MessageFields.BUNDLE_FIREBASE_INSTANCE_ID, firebaseInstanceId);
        write(out, MessageFields.BUNDLE_CONFIG_VERSION, configVersion);
        write(out, MessageFields.BUNDLE_CONSENT_SIGNALS, consentSignals);
        write(out, MessageFields.BUNDLE_MEASUREMENT_SOURCE, measurementSource);
        write(out, MessageFields.BUNDLE_DEFERRED_ANALYTICS_COLLECTION, deferredAnalyticsCollection);
        write(out, MessageFields.BUNDLE_CHECKSUM, checksum);
        write(out, MessageFields.BUNDLE_GROUP_KEY, groupKey);
        write(out, MessageFields.BUNDLE_INSTANCE_ID_OVERRIDE, instanceIdOverride);
    }

    @Override
    public final boolean readField(CodedInputStream in, int tag) throws IOException {
        // The tag minus its three wire-type bits is the field number; tag 160 gives field 20.
        switch (tag >>> 3) {
            // A fresh BridgeEvent is filled from the nested bytes and appended, so repeated
            // occurrences accumulate.
            case MessageFields.BUNDLE_EVENTS: events.add(readMessage(in, new BridgeEvent())); return true;
            case MessageFields.BUNDLE_USER_PROPERTIES: userProperties.add(readMessage(in, new UserProperty())); return true;
            case MessageFields.BUNDLE_EXPERIMENT_IDS: experimentIds.add(in.readInt32()); return true;
            // A scalar that occurs twice keeps the value read last.
            case MessageFields.BUNDLE_PROTOCOL_VERSION: protocolVersion = in.readInt32(); return true;
            case MessageFields.BUNDLE_UPLOAD_TIMESTAMP: uploadTimestamp = in.readInt64(); return true;
            case MessageFields.BUNDLE_START_TIMESTAMP: startTimestamp = in.readInt64(); return true;
            case MessageFields.BUNDLE_END_TIMESTAMP: endTimestamp = in.readInt64(); return true;
            case MessageFields.BUNDLE_PREVIOUS_START_TIMESTAMP: previousBundleStartTimestamp = in.readInt64(); return true;
            case MessageFields.BUNDLE_PREVIOUS_END_TIMESTAMP: previousBundleEndTimestamp = in.readInt64(); return true;
            case MessageFields.BUNDLE_PLATFORM: platform = in.readString(); return true;
            case MessageFields.BUNDLE_OS_VERSION: osVersion = in.readString(); return true;
            case MessageFields.BUNDLE_DEVICE_MODEL: deviceModel = in.readString(); return true;
            case MessageFields.BUNDLE_USER_DEFAULT_LANGUAGE: userDefaultLanguage = in.readString(); return true;
            case MessageFields.BUNDLE_TIMEZONE_OFFSET_MINUTES: timezoneOffsetMinutes = in.readInt32(); return true;
            case MessageFields.BUNDLE_APP_STORE: appStore = in.readString(); return true;
            case MessageFields.BUNDLE_APP_ID: appId = in.readString(); return true;
            case MessageFields.BUNDLE_APP_VERSION: appVersion = in.readString(); return true;
            case MessageFields.BUNDLE_APP_VERSION_CODE: appVersionCode = in.readInt32(); return true;
            case MessageFields.BUNDLE_GMP_VERSION: gmpVersion = in.readInt64(); return true;
            case MessageFields.BUNDLE_SDK_VERSION: sdkVersion = in.readInt64(); return true;
            case MessageFields.BUNDLE_RESETTABLE_DEVICE_ID: resettableDeviceId = in.readString(); return true;
            // readBool stores Boolean.TRUE or Boolean.FALSE; an absent field stays null.
            case MessageFields.BUNDLE_LIMITED_AD_TRACKING: limitedAdTracking = in.readBool(); return true;
            case MessageFields.BUNDLE_APP_INSTANCE_ID: appInstanceId = in.readString(); return true;
            case MessageFields.BUNDLE_SEQUENTIAL_INDEX: bundleSequentialIndex = in.readInt32(); return true;
            case MessageFields.BUNDLE_ADMOB_APP_ID: adMobAppId = in.readString(); return true;
            case MessageFields.BUNDLE_DEV_CERT_HASH: devCertHash = in.readInt64(); return true;
            case MessageFields.BUNDLE_SERVICE_UPLOAD: serviceUpload = in.readBool(); return true;
            case MessageFields.BUNDLE_RETRY_COUNT: retryCount = in.readInt32(); return true;
            case MessageFields.BUNDLE_FIREBASE_INSTANCE_ID: firebaseInstanceId = in.readString(); return true;
            case MessageFields.BUNDLE_CONFIG_VERSION: configVersion = in.readInt64(); return true;
            case MessageFields.BUNDLE_CONSENT_SIGNALS: consentSignals = in.readString(); return true;
            case MessageFields.BUNDLE_MEASUREMENT_SOURCE: measurementSource = in.readString(); return true;
            case MessageFields.BUNDLE_DEFERRED_ANALYTICS_COLLECTION: deferredAnalyticsCollection = in.readInt64(); return true;
            case MessageFields.BUNDLE_CHECKSUM: checksum = in.readInt64(); return true;
            case MessageFields.BUNDLE_GROUP_KEY: groupKey = in.readString(); return true;
            case MessageFields.BUNDLE_INSTANCE_ID_OVERRIDE: instanceIdOverride = in.readString(); return true;
            // False tells the caller that this message did not consume the field.
            default: return false;
        }
    }

    /** Builds an EventBundle; build hands out a copy. */
    public static final class Builder {
        /**
         * Public and final: every setter edits this one instance, and code holding value can also
         * write fields directly, including setting them to null.
         */
        public final EventBundle value;

        public Builder(EventBundle value) {
            this.value = value;
        }

        public final String getAppId() {
            // Builder getters read through to value, so they show every change made so far.
            return value.getAppId();
        }

        public final String getMeasurementSource() {
            return value.getMeasurementSource();
        }

        public final List<BridgeEvent> getEventsList() {
            // Read-only; append with addEvents, since there is no setter or remover for events.
            return value.getEventsList();
        }

        public final Builder addEvents(BridgeEvent event) {
            // Appends as given: no null check, and duplicates allowed.
            value.events.add(event);
            return this;
        }

        public final List<UserProperty> getUserPropertyList() {
            return value.getUserPropertyList();
        }

        public final Builder addUserProperty(UserProperty property) {
            value.userProperties.add(property);
            return this;
        }

        public final Builder addUserProperty(UserProperty.Builder property) {
            // Builds the property now and appends the result through the other overload.
            return addUserProperty(property.build());
        }

        public final Builder setUserProperty(int index, UserProperty property) {
            // Replaces one entry in place; an index outside 0..size-1 throws
            // IndexOutOfBoundsException and leaves the list unchanged.
            value.userProperties.set(index, property);
            return this;
        }

        public final Builder addAllExperimentIds(List<Integer> ids) {
            // Appends every id in list order, duplicates kept; a null list throws
            // NullPointerException.
            value.experimentIds.addAll(ids);
            return this;
        }

        /**
         * Numeric and boolean setters take primitives, so they cannot store null; each boxes its
         * argument into value and returns this for chaining.
         */
        public final Builder setProtocolVersion(int protocolVersion) {
            value.protocolVersion = protocolVersion;
            return this;
        }

        public final Builder setUploadTimestamp(long uploadTimestamp) {
            value.uploadTimestamp = uploadTimestamp;
            return this;
        }

        public final Builder setStartTimestamp(long startTimestamp) {
            value.startTimestamp = startTimestamp;
            return this;
        }

        public final Builder setEndTimestamp(long endTimestamp) {
            value.endTimestamp = endTimestamp;
            return this;
        }

        public final Builder setPreviousBundleStartTimestamp(long previousBundleStartTimestamp) {
            value.previousBundleStartTimestamp = previousBundleStartTimestamp;
            return this;
        }

        public final Builder setPreviousBundleEndTimestamp(long previousBundleEndTimestamp) {
            value.previousBundleEndTimestamp = previousBundleEndTimestamp;
            return this;
        }

        /**
         * String setters store what they get, null included, so setPlatform(null) unsets the field
         * much as a clear method would.
         */
        public final Builder setPlatform(String platform) {
            value.platform = platform;
            return this;
        }

        public final Builder setOsVersion(String osVersion) {
            value.osVersion = osVersion;
            return this;
        }

        public final Builder setDeviceModel(String deviceModel) {
            value.deviceModel = deviceModel;
            return this;
        }

        public final Builder setUserDefaultLanguage(String userDefaultLanguage) {
            value.userDefaultLanguage = userDefaultLanguage;
            return this;
        }

        public final Builder setTimezoneOffsetMinutes(int timezoneOffsetMinutes) {
            value.timezoneOffsetMinutes = timezoneOffsetMinutes;
            return this;
        }

        public final Builder setAppStore(String appStore) {
            value.appStore = appStore;
            return this;
        }

        public final Builder setAppId(String appId) {
            // getAppId on this builder sees the new value at once.
            value.appId = appId;
            return this;
        }

        public final Builder setAppVersion(String appVersion) {
            value.appVersion = appVersion;
            return this;
        }

        public final Builder setAppVersionCode(int appVersionCode) {
            value.appVersionCode = appVersionCode;
            return this;
        }

        public final Builder setGmpVersion(long gmpVersion) {
            value.gmpVersion = gmpVersion;
            return this;
        }

        public final Builder setSdkVersion(long sdkVersion) {
            value.sdkVersion = sdkVersion;
            return this;
        }

        public final Builder setResettableDeviceId(String resettableDeviceId) {
            value.resettableDeviceId = resettableDeviceId;
            return this;
        }

        public final Builder setLimitedAdTracking(boolean limitedAdTracking) {
            // False is stored as Boolean.FALSE, a set value distinct from the null that
            // clearLimitedAdTracking leaves.
            value.limitedAdTracking = limitedAdTracking;
            return this;
        }

        public final Builder setAppInstanceId(String appInstanceId) {
            value.appInstanceId = appInstanceId;
            return this;
        }

        public final Builder setBundleSequentialIndex(int bundleSequentialIndex) {
            value.bundleSequentialIndex = bundleSequentialIndex;
            return this;
        }

        public final Builder setAdMobAppId(String adMobAppId) {
            value.adMobAppId = adMobAppId;
            return this;
        }

        public final Builder setDevCertHash(long devCertHash) {
            value.devCertHash = devCertHash;
            return this;
        }

        public final Builder setServiceUpload(boolean serviceUpload) {
            value.serviceUpload = serviceUpload;
            return this;
        }

        public final Builder setRetryCount(int retryCount) {
            // Replaces the stored count; nothing in this class increments it.
            value.retryCount = retryCount;
            return this;
        }

        public final Builder setFirebaseInstanceId(String firebaseInstanceId) {
            value.firebaseInstanceId = firebaseInstanceId;
            return this;
        }

        public final Builder setConfigVersion(long configVersion) {
            value.configVersion = configVersion;
            return this;
        }

        public final Builder setConsentSignals(String consentSignals) {
            value.consentSignals = consentSignals;
            return this;
        }

        public final Builder setMeasurementSource(String measurementSource) {
            value.measurementSource = measurementSource;
            return this;
        }

        public final Builder setDeferredAnalyticsCollection(long deferredAnalyticsCollection) {
            value.deferredAnalyticsCollection = deferredAnalyticsCollection;
            return this;
        }

        public final Builder setChecksum(long checksum) {
            value.checksum = checksum;
            return this;
        }

        public final Builder setGroupKey(String groupKey) {
            // An empty string and null both read as "" through getGroupKey, yet only null leaves
            // the field unset.
            value.groupKey = groupKey;
            return this;
        }

        public final Builder setInstanceIdOverride(String instanceIdOverride) {
            value.instanceIdOverride = instanceIdOverride;
            return this;
        }

        public final Builder clearResettableDeviceId() {
            // Each clear method puts its field back to null, the same state as a field never set.
            value.resettableDeviceId = null;
            return this;
        }

        public final Builder clearLimitedAdTracking() {
            value.limitedAdTracking = null;
            return this;
        }

        public final Builder clearAppInstanceId() {
            value.appInstanceId = null;
            return this;
        }

        public final EventBundle build() {
            // Hands out what copy() returns, not value itself, so the builder can go on being
            // edited and built again.
            return (EventBundle) value.copy();
        }
    }
}
