/*
 * Caches facts about the device for the measurement code. isPrepared captures the time-zone offset
 * in minutes and a lowercase language-country tag, and the two getters call ensureInitialized
 * before returning them. detectDasherAccount asks the account manager, on the worker thread,
 * whether any com.google account has either of two features. It stores the answer together with
 * the host clock time it was found, so calls within one day reuse the cached answer. reset clears
 * both values so the next call queries again.
 */
package app.measurement;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import androidx.annotation.WorkerThread;
import androidx.core.content.PermissionChecker;

public final class DasherAccountCheck extends BaseInitializer {
   public AccountManager accountManager;
   /**
    * Host clock time of the last stored answer, set on every path that stores one; reset sets it
    * to zero.
    */
   public long lastCheckedTime;
   public String localeTag;
   /**
    * A null value means no answer is cached and the next check must query again.
    */
   public Boolean hasDasherAccount;
   /**
    * In minutes; for example, a zone at UTC+5:30 with no daylight saving gives 330.
    */
   public long timezoneOffset;

   public DasherAccountCheck(AppContext context) {
      super(context);
   }

   @Override
   public final boolean isPrepared() {
      Calendar calendar = Calendar.getInstance();
      // Zone offset plus daylight saving offset, converted to minutes.
      this.timezoneOffset = TimeUnit.MINUTES.convert((long)(calendar.get(15) + calendar.get(16)), TimeUnit.MILLISECONDS);
      Locale locale = Locale.getDefault();
      String language = locale.getLanguage().toLowerCase(Locale.ENGLISH);
      String country = locale.getCountry().toLowerCase(Locale.ENGLISH);
      // The builder is sized for language, hyphen and country; for example, language en and
      // country US give en-us.
      this.localeTag = new StringBuilder(String.valueOf(language).length() + 1 + String.valueOf(country).length())
            .append(language).append("-").append(country).toString();
      return false;
   }

   @WorkerThread
   public final long getLastCheckedTime() {
      this.checkOnWorkerThread();
      return this.lastCheckedTime;
   }

   public final long getTimezoneOffset() {
      this.ensureInitialized();
      return this.timezoneOffset;
   }

   @WorkerThread
   public final void reset() {
      this.checkOnWorkerThread();
      this.hasDasherAccount = null;
      this.lastCheckedTime = 0L;
   }

   public final String getLocaleTag() {
      this.ensureInitialized();
      return this.localeTag;
   }

   @WorkerThread
   public final boolean detectDasherAccount() {
      this.checkOnWorkerThread();
      // The day window below is measured from lastCheckedTime. An answer stored at 10:00 is still
      // used at exactly 10:00 the next day and is dropped just after, since the test is strictly
      // greater.
      long now = host.getClock().now();
      // The cached answer is dropped after one day.
      if (now - this.lastCheckedTime > (long)(86400 * 1000)) {
         this.hasDasherAccount = null;
      }

      Boolean cached = this.hasDasherAccount;
      if (cached != null) {
         return cached;
      } else if (PermissionChecker.checkSelfPermission(host.getContext(), "android.permission.GET_ACCOUNTS") != 0) {
         host.getLogger().debug().log("Permission error checking for dasher/unicorn accounts");
         // Without GET_ACCOUNTS the answer is cached as false for a day, so a permission granted
         // later is seen only after expiry or reset.
         this.lastCheckedTime = now;
         this.hasDasherAccount = false;
         return false;
      } else {
         // Created on the first uncached query and reused by later calls.
         if (this.accountManager == null) {
            this.accountManager = AccountManager.get(host.getContext());
         }

         try {
            // getResult blocks until the account manager answers. An account with the first
            // feature ends the search with true, and the second query is skipped.
            AccountManagerFuture future = this.accountManager.getAccountsByTypeAndFeatures("com.google", new String[]{"service_HOSTED"}, null, null);
            Account[] accounts = (Account[])future.getResult();
            if (accounts != null && accounts.length > 0) {
               this.hasDasherAccount = true;
               this.lastCheckedTime = now;
               return true;
            }

            // Reached only when no account had the first feature.
            future = this.accountManager.getAccountsByTypeAndFeatures("com.google", new String[]{"service_uca"}, null, null);
            accounts = (Account[])future.getResult();
            if (accounts != null && accounts.length > 0) {
               this.hasDasherAccount = true;
               this.lastCheckedTime = now;
               return true;
            }
         } catch (OperationCanceledException | IOException | AuthenticatorException e) {
            // A failed query is logged and then falls through to the false result, cached like an
            // empty answer.
            host.getLogger().warning().log("Exception checking account types", e);
         }

         this.lastCheckedTime = now;
         this.hasDasherAccount = false;
         return false;
      }
   }
}
