/*
 * Holds an immutable, validated record of cached per-app counters and identifiers. Each copyWith
 * method builds a new instance that changes only the fields it names and carries over the rest.
 * Because every copy goes through the constructor, the non-empty and non-negative checks run again
 * each time.
 */
package app.measurement;

import app.common.internal.Preconditions;

public final class CacheMetadata {
   public final String appId;
   public final String origin;
   public final long timestamp;
   public final long sessionCount;
   public final long previousTimestamp;
   public final long eventCount;
   public final long lastSeenUid;
   public final Long ownerUid;
   public final Long trackingId;
   public final Long trackingLearned;
   public final Boolean consentFlag;

   /**
    * Argument order differs from field order: eventCount is fourth, previousTimestamp fifth and
    * sessionCount sixth. Callers must follow this signature, because swapping two long arguments
    * still compiles.
    */
   public CacheMetadata(String appId, String origin, long timestamp, long eventCount, long previousTimestamp, long sessionCount, long lastSeenUid, Long ownerUid, Long trackingId, Long trackingLearned, Boolean consentFlag) {
      Preconditions.checkNotEmpty(appId);
      Preconditions.checkNotEmpty(origin);
      Preconditions.checkArgument(timestamp >= 0L);
      Preconditions.checkArgument(eventCount >= 0L);
      Preconditions.checkArgument(previousTimestamp >= 0L);
      Preconditions.checkArgument(lastSeenUid >= 0L);
      this.appId = appId;
      this.origin = origin;
      this.timestamp = timestamp;
      this.eventCount = eventCount;
      this.previousTimestamp = previousTimestamp;
      this.sessionCount = sessionCount;
      this.lastSeenUid = lastSeenUid;
      this.ownerUid = ownerUid;
      this.trackingId = trackingId;
      this.trackingLearned = trackingLearned;
      this.consentFlag = consentFlag;
   }

   
   /**
    * Replaces trackingId, trackingLearned and consentFlag together. For example, consent TRUE
    * stays TRUE, FALSE is stored as null, and null stays null.
    */
   public final CacheMetadata copyWithTrackingIds(Long newTrackingId, Long newTrackingLearned, Boolean consent) {
      // A false consent flag is stored as null.
      Boolean storedConsent = consent;
      if (consent != null) {
         storedConsent = consent;
         if (!consent) {
            storedConsent = null;
         }
      }

      return new CacheMetadata(this.appId, this.origin, this.timestamp, this.eventCount, this.previousTimestamp, this.sessionCount, this.lastSeenUid, this.ownerUid, newTrackingId, newTrackingLearned, storedConsent);
   }

   /**
    * newOwnerUid is boxed into the Long field, so the returned copy always has a non-null owner. A
    * negative newLastSeenUid makes the constructor check throw.
    */
   public final CacheMetadata copyWithLastEventAndOwner(long newLastSeenUid, long newOwnerUid) {
      return new CacheMetadata(this.appId, this.origin, this.timestamp, this.eventCount, this.previousTimestamp, this.sessionCount, newLastSeenUid, newOwnerUid, this.trackingId, this.trackingLearned, this.consentFlag);
   }

   /**
    * Only sessionCount changes; a null consent flag or null tracking values are copied as they
    * are.
    */
   public final CacheMetadata copyWithSessionCount(long count) {
      return new CacheMetadata(this.appId, this.origin, this.timestamp, this.eventCount, this.previousTimestamp, count, this.lastSeenUid, this.ownerUid, this.trackingId, this.trackingLearned, this.consentFlag);
   }
}
