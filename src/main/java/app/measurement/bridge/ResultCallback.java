/*
 * Gets the result Bundle of one asynchronous measurement service call.
 */
package app.measurement.bridge;

import android.os.Bundle;

/** Receives the answer of a measurement service call; the value travels under the key "r". */
public interface ResultCallback {
    void onResult(Bundle result);
}
