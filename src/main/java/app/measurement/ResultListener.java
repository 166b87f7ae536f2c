/*
 * Callback on a worker thread taking an action's result code, error, response bytes and header
 * map.
 */
package app.measurement;

import androidx.annotation.WorkerThread;

import java.util.List;
import java.util.Map;

@WorkerThread
@FunctionalInterface
public interface ResultListener {
	void onResult(String action, int resultCode, Throwable error, byte[] response, Map<String, List<String>> headers);
}
