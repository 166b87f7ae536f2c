/*
 * Holds one app's measurement state in memory as a flat record of ids, timestamps, counters and
 * flags, plus a dirty flag that callers read through hasChanges() and reset with clearChanges().
 * Each accessor first asks the context's scheduler to check for the worker thread. Each setter
 * compares the new value with the stored one and ORs the result into hasChanges, so the flag stays
 * set until clearChanges is called. Two string setters turn empty input into null before
 * comparing, the bundle index wraps to zero past the int range, and the deep link can be read once
 * through consumeDeepLinkUrl.
 */
package app.measurement;

import androidx.annotation.WorkerThread;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import app.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata stored for one app. Every access first checks the thread through the scheduler, and
 * every setter records whether the stored value changed.
 */
public final class AppMetadata {
  /** App id this metadata describes. */
  public final String appId;

  /** Whether any value changed since the changes were last cleared. */
  public boolean hasChanges;

  /**
   * The fields are public, so a direct write skips the thread check and leaves hasChanges
   * untouched; only the setters record changes. Strings start as null, numbers as 0 and booleans
   * as false until set.
   */
  @Nullable public String appInstanceId;
  /**
   * When written through setGmpAppId this is either null or a non-empty string, since that setter
   * maps an empty string to null.
   */
  @Nullable public String gmpAppId;
  public long lastRunTime;
  public long firstOpenTime;
  @Nullable public String firebaseInstanceId;
  public long lastOpenTime;
  public long timestamp;
  /**
   * As with gmpAppId, setAppVersionName stores empty input as null, so through the setter this is
   * never an empty string.
   */
  @Nullable public String appVersionName;
  public long installTime;
  public long trialStartTime;
  public boolean analyticsEnabled;
  /**
   * incrementBundleIndex wraps this to 0 once it would pass Integer.MAX_VALUE, and setBundleIndex
   * accepts only values of 0 or more.
   */
  public long bundleIndex;
  /**
   * Raw list; setPendingEvents stores a copy of the caller's list, but getPendingEvents hands out
   * this stored instance, so changing its contents in place is not recorded in hasChanges.
   */
  @Nullable public List pendingEvents;
  public boolean dataCollectionEnabled;
  /**
   * Three-state: null is distinct from Boolean.FALSE, and setMeasurementEnabled counts a move
   * between null and either value as a change.
   */
  @Nullable public Boolean measurementEnabled;
  public long previousSessionTime;
  @Nullable public String packageName;
  public long sessionStartTime;
  public long trialEndTime;
  @Nullable public String installerPackage;
  public long uploadTime;
  @Nullable public String adIdentifier;
  public long engagementTime;
  public long userPropertyTime;
  public long lastUpdateTime;
  public long lastEventTime;
  public long sessionCount;
  /**
   * consumeDeepLinkUrl clears this after one read, so a later read returns null until a new URL is
   * set.
   */
  @Nullable public String deepLinkUrl;
  /** Context used for thread checks and logging. */
  public final AppContext appMeasurement;
  /**
   * The arguments are checked and both final fields assigned before the worker-thread check, so
   * that check runs only after the arguments have passed.
   */
  @WorkerThread
  public AppMetadata(AppContext appMeasurement, String appId) {
    Preconditions.checkNotNull(appMeasurement);
    Preconditions.checkNotEmpty(appId);
    this.appMeasurement = appMeasurement;
    this.appId = appId;
    appMeasurement.getScheduler().checkOnWorkerThread();
  }

  @Nullable
  @WorkerThread
  public final String getFirebaseInstanceId() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.firebaseInstanceId;
  }

  /**
   * Returns the stored list itself, not a copy.
   */
  @Nullable
  @WorkerThread
  public final List getPendingEvents() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.pendingEvents;
  }

  /**
   * Only resets the dirty flag and leaves every stored value as it is; after this, a setter sets
   * the flag again only when it stores a different value.
   */
  @WorkerThread
  public final void clearChanges() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    hasChanges = false;
  }

  /**
   * Adds one to the bundle index and always marks the record changed, since the new value differs
   * from the old one both normally and when it wraps.
   */
  @WorkerThread
  public final void incrementBundleIndex() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    long bundleIndexToSet = bundleIndex + 1;
    // The sum is computed as a long, so it can exceed the int range without wrapping: with
    // bundleIndex at 2147483647 the sum is 2147483648, a warning with the formatted app id is
    // logged and the index restarts at 0.
    if (bundleIndexToSet > Integer.MAX_VALUE) {
      appMeasurement.getLogger().warning().log("Bundle index overflow. appId", AppLogger.formatAppId(appId));
      bundleIndexToSet = 0;
    }
    hasChanges = true;
    this.bundleIndex = bundleIndexToSet;
  }

  @WorkerThread
  public final void setAnalyticsEnabled(boolean analyticsEnabled) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    // The OR keeps the flag set once it is set: storing true over false marks a change, and
    // storing false again later leaves hasChanges true even though the value is back where it
    // started.
    this.hasChanges |= (this.analyticsEnabled != analyticsEnabled);
    this.analyticsEnabled = analyticsEnabled;
  }

  @WorkerThread
  public final void setAppVersionName(@Nullable String appVersion) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    // Empty and null input both become null, so the comparison below treats them alike: storing an
    // empty version name over a null one records no change.
    String newAppVersion = true == TextUtils.isEmpty(appVersion) ? null : appVersion;
    this.hasChanges |= !ScreenUtils.areEqual(this.appVersionName, newAppVersion);
    this.appVersionName = newAppVersion;
  }

  @WorkerThread
  public final void setLastRunTime(long lastRunTime) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= this.lastRunTime != lastRunTime;
    this.lastRunTime = lastRunTime;
  }

  @WorkerThread
  public final void setPackageName(@Nullable String packageName) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    // The package name is stored as given; unlike appVersionName and gmpAppId, an empty string is
    // kept as is rather than mapped to null.
    this.hasChanges |= !ScreenUtils.areEqual(this.packageName, packageName);
    this.packageName = packageName;
  }

  @WorkerThread
  public final void setAdIdentifier(@Nullable String adId) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= !ScreenUtils.areEqual(this.adIdentifier, adId);
    this.adIdentifier = adId;
  }

  @WorkerThread
  public final void setLastOpenTime(long lastOpenTime) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= this.lastOpenTime != lastOpenTime;
    this.lastOpenTime = lastOpenTime;
  }

  @WorkerThread
  public final void setSessionStartTime(long sessionStartTimestampMsec) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= this.sessionStartTime != sessionStartTimestampMsec;
    this.sessionStartTime = sessionStartTimestampMsec;
  }

  @WorkerThread
  public final void setUploadTime(long lastBundleEndTimestamp) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= this.uploadTime != lastBundleEndTimestamp;
    this.uploadTime = lastBundleEndTimestamp;
  }

  @WorkerThread
  public final void setPreviousSessionTime(long previousSessionStartTimestampMsec) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= this.previousSessionTime != previousSessionStartTimestampMsec;
    this.previousSessionTime = previousSessionStartTimestampMsec;
  }

  @WorkerThread
  public final void setEngagementTime(long engagementTime) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= this.engagementTime != engagementTime;
    this.engagementTime = engagementTime;
  }

  @WorkerThread
  public final void setTrialStartTime(long trialStartTime) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= this.trialStartTime != trialStartTime;
    this.trialStartTime = trialStartTime;
  }

  @WorkerThread
  public final void setLastUpdateTime(long lastUpdateTime) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= this.lastUpdateTime != lastUpdateTime;
    this.lastUpdateTime = lastUpdateTime;
  }

  @WorkerThread
  public final void setLastEventTime(long lastEventTs) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= this.lastEventTime != lastEventTs;
    this.lastEventTime = lastEventTs;
  }

  @WorkerThread
  public final void setSessionCount(long sessionCount) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= this.sessionCount != sessionCount;
    this.sessionCount = sessionCount;
  }

  @WorkerThread
  public final void setInstallTime(long installTime) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= this.installTime != installTime;
    this.installTime = installTime;
  }

  @WorkerThread
  public final void setTrialEndTime(long timeToSet) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= this.trialEndTime != timeToSet;
    this.trialEndTime = timeToSet;
  }

  @WorkerThread
  public final void setUserPropertyTime(long userPropertyTimeMillis) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= this.userPropertyTime != userPropertyTimeMillis;
    this.userPropertyTime = userPropertyTimeMillis;
  }

  @WorkerThread
  public final void setAppInstanceId(@Nullable String appInstanceId) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= !ScreenUtils.areEqual(this.appInstanceId, appInstanceId);
    this.appInstanceId = appInstanceId;
  }

  @WorkerThread
  public final void setGmpAppId(@Nullable final String gmpAppId) {
    appMeasurement.getScheduler().checkOnWorkerThread();

    // Same handling as setAppVersionName: empty input becomes null before both the comparison and
    // the store.
    String newGmpAppId = true == TextUtils.isEmpty(gmpAppId) ? null : gmpAppId;
    this.hasChanges |= !ScreenUtils.areEqual(this.gmpAppId, newGmpAppId);
    this.gmpAppId = newGmpAppId;
  }

  @WorkerThread
  public final void setTimestamp(long timestamp) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= this.timestamp != timestamp;
    this.timestamp = timestamp;
  }

  @WorkerThread
  public final void setDeepLinkUrl(@Nullable String deepLinkUrl) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= !ScreenUtils.areEqual(this.deepLinkUrl, deepLinkUrl);
    this.deepLinkUrl = deepLinkUrl;
  }

  @WorkerThread
  public final long getLastRunTime() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return lastRunTime;
  }

  @WorkerThread
  public final void setFirstOpenTime(long firstOpenTime) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= this.firstOpenTime != firstOpenTime;
    this.firstOpenTime = firstOpenTime;
  }

  @WorkerThread
  public final void setBundleIndex(long bundleIndex) {
    // The argument check comes before the thread check, so a negative index is caught whichever
    // thread calls; unlike incrementBundleIndex, no upper bound is applied here.
    Preconditions.checkArgument(bundleIndex >= 0);
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= this.bundleIndex != bundleIndex;
    this.bundleIndex = bundleIndex;
  }

  @WorkerThread
  public final void setDataCollectionEnabled(boolean value) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= this.dataCollectionEnabled != value;
    this.dataCollectionEnabled = value;
  }

  @WorkerThread
  public final void setMeasurementEnabled(@Nullable Boolean value) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    // Compares the Boolean objects with care for null: null to null is no change, while null to
    // FALSE or TRUE to null is one; equals is called only when the stored value is non-null.
    this.hasChanges |= !(measurementEnabled == null ? value == null : measurementEnabled.equals(value));
    this.measurementEnabled = value;
  }

  @WorkerThread
  public final long getTrialStartTime() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return trialStartTime;
  }

  @WorkerThread
  public final boolean isDataCollectionEnabled() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return dataCollectionEnabled;
  }

  @WorkerThread
  public final void setFirebaseInstanceId(@Nullable String firebaseInstanceId) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= !ScreenUtils.areEqual(this.firebaseInstanceId, firebaseInstanceId);
    this.firebaseInstanceId = firebaseInstanceId;
  }

  @WorkerThread
  public final void setPendingEvents(@Nullable List list) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    // The record changes only when the lists differ: both null, or a non-null stored list equal by
    // List.equals to the new one, counts as the same. In that case nothing is stored, so the
    // stored instance stays the earlier copy.
    if (!(this.pendingEvents == null && list == null
            || this.pendingEvents != null && this.pendingEvents.equals(list))) {
      this.hasChanges = true;
      // A copy is stored so later edits to the caller's list do not alter this record; null input
      // clears the list.
      this.pendingEvents = null != list ? new ArrayList<>(list) : null;
    }
  }

  @WorkerThread
  public final boolean isAnalyticsEnabled() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return analyticsEnabled;
  }

  @WorkerThread
  public final boolean hasChanges() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.hasChanges;
  }

  @WorkerThread
  public final long getLastOpenTime() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.lastOpenTime;
  }

  @WorkerThread
  public final long getPreviousSessionTime() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.previousSessionTime;
  }

  @WorkerThread
  public final long getSessionStartTime() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.sessionStartTime;
  }

  @WorkerThread
  public final long getUploadTime() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.uploadTime;
  }

  @WorkerThread
  public final long getEngagementTime() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.engagementTime;
  }

  @WorkerThread
  public final long getUserPropertyTime() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.userPropertyTime;
  }

  @WorkerThread
  public final long getLastUpdateTime() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.lastUpdateTime;
  }

  @WorkerThread
  public final long getLastEventTime() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.lastEventTime;
  }

  @WorkerThread
  public final long getSessionCount() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.sessionCount;
  }

  @WorkerThread
  public final long getTrialEndTime() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.trialEndTime;
  }

  @WorkerThread
  public final long getTimestamp() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.timestamp;
  }

  @WorkerThread
  public final long getBundleIndex() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.bundleIndex;
  }

  @WorkerThread
  public final long getFirstOpenTime() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.firstOpenTime;
  }

  @Nullable
  @WorkerThread
  public final Boolean getMeasurementEnabled() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.measurementEnabled;
  }

  @Nullable
  @WorkerThread
  public final String getAppVersionName() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.appVersionName;
  }

  /** Returns the deep link URL and clears it. */
  @Nullable
  @WorkerThread
  public final String consumeDeepLinkUrl() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    String deepLink = this.deepLinkUrl;
    // Clears through the setter rather than the field, so consuming a non-null URL also marks the
    // record changed, while consuming when none is stored does not.
    setDeepLinkUrl(null);
    return deepLink;
  }

  @WorkerThread
  public final String getAppId() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.appId;
  }

  @Nullable
  @WorkerThread
  public final String getPackageName() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.packageName;
  }

  @Nullable
  @WorkerThread
  public final String getInstallerPackage() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.installerPackage;
  }

  @Nullable
  @WorkerThread
  public final String getAdIdentifier() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.adIdentifier;
  }

  @Nullable
  @WorkerThread
  public final String getGmpAppId() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.gmpAppId;
  }

  @Nullable
  @WorkerThread
  public final String getAppInstanceId() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.appInstanceId;
  }

  @Nullable
  @WorkerThread
  public final String getDeepLinkUrl() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return this.deepLinkUrl;
  }

  @WorkerThread
  public final long getInstallTime() {
    appMeasurement.getScheduler().checkOnWorkerThread();
    return installTime;
  }

  @WorkerThread
  public final void setInstallerPackage(@Nullable String installerPackage) {
    appMeasurement.getScheduler().checkOnWorkerThread();
    this.hasChanges |= !ScreenUtils.areEqual(this.installerPackage, installerPackage);
    this.installerPackage = installerPackage;
  }
}
