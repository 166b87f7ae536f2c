/*
 * Fetches the conditional user properties for a package and origin from the connected measurement
 * service and hands them to a listener. run() gets the connection from the manager, asks it for
 * the properties, turns the reply into a list and schedules an upload. The finally block then
 * delivers that list through the host's ScreenUtils.
 */
package app.measurement;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.AppMetadataParcel;

import java.util.ArrayList;

import app.common.internal.Preconditions;
import app.measurement.bridge.ResultCallback;

public final class FetchConditionalPropertiesTask implements Runnable {
   public final String packageName;
   public final String origin;
   public final AppMetadataParcel request;
   public final ResultCallback listener;
   public final MeasurementServiceManager service;

   public FetchConditionalPropertiesTask(MeasurementServiceManager service, String packageName, String origin, AppMetadataParcel request, ResultCallback listener) {
      this.service = service;
      this.packageName = packageName;
      this.origin = origin;
      this.request = request;
      this.listener = listener;
   }

   @Override
   public final void run() {
      ArrayList properties = new ArrayList();

      // The listener always gets the list, which stays empty when the fetch fails.
      try {
         IMeasurementService connection = MeasurementServiceManager.getService(this.service);
         // Without a connection, run() logs and returns early, and the finally block still
         // delivers the empty list.
         if (connection == null) {
            this.service.host.getLogger().error().log("Failed to get conditional properties; not connected to service", this.packageName, this.origin);
            return;
         }

         Preconditions.checkNotNull(this.request);
         properties = ScreenUtils.toPropertyList(connection.getConditionalPropertiesForApp(this.packageName, this.origin, this.request));
         // Reached only when the remote call succeeded, so a failed fetch schedules no upload.
         MeasurementServiceManager.callScheduleUpload(this.service);
      } catch (RemoteException e) {
         this.service.host.getLogger().error().log("Failed to get conditional properties; remote exception", this.packageName, this.origin, e);
      } finally {
         this.service.host.getScreenUtils().deliverConditionalProperties(this.listener, properties);
      }
   }
}
