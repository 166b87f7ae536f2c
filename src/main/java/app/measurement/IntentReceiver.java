/*
 * Callback contract for handling a received Intent with its Context.
 */
package app.measurement;

import android.content.Context;
import android.content.Intent;

public interface IntentReceiver {
   void onReceive(Context context, Intent intent);
}
