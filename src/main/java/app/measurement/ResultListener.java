package app.measurement;

import java.util.List;
import java.util.Map;

@Annotations.InitHook
@FunctionalInterface
public interface ResultListener {
	/**
	 * Single abstract method, so a lambda can implement it.
	 */
	void onResult(String action, int resultCode, Throwable error, byte[] response, Map<String, List<String>> headers);
}
