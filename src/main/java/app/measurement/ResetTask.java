/*
 * Runnable that calls ScreenTracker.clearFallbackScreen on its tracker with a null second
 * argument.
 */
package app.measurement;

public final class ResetTask implements Runnable {
  public final ScreenTracker dispatcher;

  @Override
  public final void run() {
    ScreenTracker.clearFallbackScreen(this.dispatcher,  null);
  }

  public ResetTask(ScreenTracker dispatcher) {
    this.dispatcher = dispatcher;
  }
}
