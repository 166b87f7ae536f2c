/*
 * Binder interface type extending IInterface that declares no methods of its own.
 */
package app.measurement.bridge;

import android.os.IInterface;

public interface StringProvider extends IInterface {
}
