/*
 * Holds an owner, a key and a timestamp so that processing can happen later: run passes all three
 * to the static ScreenEventProcessor.processDeferred.
 */
package app.measurement;

public final class DeferredCall implements Runnable {
   public final ScreenEventProcessor owner;
   public final String key;
   public final long timestamp;

   @Override
   public final void run() {
      ScreenEventProcessor.processDeferred(this.owner, this.key, this.timestamp);
   }

   public DeferredCall(ScreenEventProcessor owner, String key, long timestamp) {
      this.owner = owner;
      this.key = key;
      this.timestamp = timestamp;
   }
}
