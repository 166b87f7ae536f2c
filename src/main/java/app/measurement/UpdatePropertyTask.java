/*
 * Runnable that holds a pair of properties, a timestamp and the replace flag, and passes them with
 * a null final argument to ScreenTracker.sendScreenEvent, so the call happens when the task runs
 * rather than when it is built.
 */
package app.measurement;

public final class UpdatePropertyTask implements Runnable {
  public final long timestamp;

  public final boolean replaceExisting;

  public final ConditionalProperty newProperty;

  public final ConditionalProperty oldProperty;

  public final ScreenTracker dispatcher;

  @Override
  public final void run() {
    ScreenTracker.sendScreenEvent(this.dispatcher, this.oldProperty, this.newProperty, this.timestamp, this.replaceExisting,  null);
  }

  public UpdatePropertyTask(
          ScreenTracker dispatcher,
          ConditionalProperty oldProperty,
          ConditionalProperty newProperty,
          long timestamp,
          boolean replaceExisting) {

    this.dispatcher = dispatcher;

    this.oldProperty = oldProperty;
    this.newProperty = newProperty;
    this.timestamp = timestamp;
    this.replaceExisting = replaceExisting;
  }
}
