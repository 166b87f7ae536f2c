/*
 * Lists what a host supplies to its services: a clock, a context, a logger, and two task
 * schedulers.
 */
package app.measurement;

import android.content.Context;

import common.util.Clock;

public interface ServiceHost {
   Clock getClock();

   Context getContext();

   TaskScheduler getScheduler();

   TaskScheduler getBackend();

   AppLogger getLogger();
}
