/*
 * Decides whether the installed Play Store is new enough for Install Referrer by reading its
 * package version code through a PackageHelper built from the host context. Every failure path
 * logs at info level and answers false.
 */
package app.measurement;

import androidx.annotation.VisibleForTesting;
import app.packageinfo.PackageHelper;
import app.packageinfo.PackageHelperFactory;

public final class InstallReferrerChecker {
   public final AppContext host;

   public InstallReferrerChecker(AppMeasurementRuntime runtime) {
      this.host = runtime.getAppContext();
   }

   @VisibleForTesting
   public final boolean isInstallReferrerSupported() {
      try {
         PackageHelper helper = PackageHelperFactory.getPackageHelper(this.host.getContext());
         if (helper == null) {
            this.host.getLogger().info().log("Failed to get PackageManager for Install Referrer Play Store compatibility check");
            return false;
         } else {
            // Install Referrer needs a minimum Play Store version code.
            if (helper.getPackageInfo("com.android.vending", 128).versionCode >= 80837300) {
               // For example, version code 80837300 passes and 80837299 does not.
               return true;
            }

            return false;
         }
      } catch (Exception e) {
         this.host.getLogger().info().log("Failed to retrieve Play Store version for Install Referrer", e);
         return false;
      }
   }
}
