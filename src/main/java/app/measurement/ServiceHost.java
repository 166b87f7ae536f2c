package app.measurement;

import android.content.Context;

import base.Scheduler;

/**
 * What a component needs from its host: clock, context, scheduler, backend and logger.
 */
public interface ServiceHost {
   Clock getClock();

   Context getContext();

   Scheduler getScheduler();

   ThreadUtils getBackend();

   AppLogger getLogger();
}
