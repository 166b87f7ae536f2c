/*
 * Issues one HTTP request on the calling thread and reports the outcome through the owner's
 * scheduler. The constructor stores the target, optional body and headers. run() opens the
 * connection, sends the gzipped body when one is given, reads the status, headers and body, then
 * calls deliverResult on success and in both catch blocks. checkInitialized runs before the try,
 * so if it throws, nothing is delivered.
 */
package app.measurement;

import androidx.annotation.WorkerThread;

import app.common.internal.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fetches a URL, or POSTs the payload to it gzipped, with the given request headers, and posts the
 * response code, body, headers or error to the listener through the scheduler.
 */
@WorkerThread
public final class HttpRequestTask implements Runnable {
  /** URL to issue a request to. */
  public final URL url;

  /** Listener to be notified when a request completes. */
  public final ResultListener listener;

  /** Request id. */
  public final String requestId;
  /** Component that owns this request. */
  public final TaskExecutor owner;
  /**
   * Request body; when null no body is written and output mode is not enabled.
   */
  public final byte[] payload;
  /**
   * Extra request headers, each added as given; null adds none.
   */
  public final Map<String, String> headers;
  public HttpRequestTask(
          TaskExecutor disabledService,
          String requestId,
          URL url,
          byte[] payload,
          Map headers,
          ResultListener listener) {
    // The owner is stored before the arguments are validated.
    owner = disabledService;
    Preconditions.checkNotEmpty(requestId);
    Preconditions.checkNotNull(url);
    Preconditions.checkNotNull(listener);
    this.url = url;
    this.listener = listener;
    this.requestId = requestId;
    this.payload = payload;
    this.headers = headers;
  }

  /**
   * Posts to the scheduler instead of calling the listener directly, so the listener runs wherever
   * the scheduler runs posted work, not on the request thread.
   */
  public final void deliverResult(int statusCode, Exception exception, byte[] output, Map headers) {
    owner.host.getScheduler().post(
            () -> {
              // Delivered through the scheduler.
              listener.onResult(
                      requestId, statusCode, exception, output, headers);
            });
  }

  @Override
  public final void run() {
    this.owner.checkInitialized();
    HttpURLConnection urlConnection = null;
    // Stays 0, and headers stays null, when the failure comes before the status is read.
    int responseCode = 0;
    Map<String, List<String>> headers = null;
    byte[] output;

    try {
      URLConnection connection = this.url.openConnection();
      if (!(connection instanceof HttpURLConnection)) {
        throw new IOException("Failed to obtain HTTP connection");
      }
      urlConnection = (HttpURLConnection) connection;
      urlConnection.setDefaultUseCaches(false);
      NetworkConfigurator configurator = this.owner;
      configurator.host.getConfig();
      // Fixed timeouts in milliseconds: 60 seconds to connect, 61 seconds for reads.
      urlConnection.setConnectTimeout(60000);
      configurator.host.getConfig();
      urlConnection.setReadTimeout(61000);
      // Redirects are not followed, so a 3xx status reaches the listener as is.
      urlConnection.setInstanceFollowRedirects(false);
      urlConnection.setDoInput(true);
      if (this.headers != null) {
        for (Map.Entry<String, String> header : this.headers.entrySet()) {
          urlConnection.addRequestProperty(header.getKey(), header.getValue());
        }
      }
      if (this.payload != null) {
        byte[] body = this.owner.host.gmpHelper.gzip(this.payload);
        urlConnection.setDoOutput(true);
        urlConnection.addRequestProperty("Content-Encoding", "gzip");
        // The declared length is that of the compressed bytes, which are what goes on the wire, so
        // the body streams without being buffered.
        urlConnection.setFixedLengthStreamingMode(body.length);
        urlConnection.connect();
        try (OutputStream out = urlConnection.getOutputStream()) {
          out.write(body);
        }
      }

      responseCode = urlConnection.getResponseCode();
      headers = urlConnection.getHeaderFields();
      // Handed on looked up regardless of case, as Android's header map is (the JDK's keeps the server's case).
      Map<String, List<String>> anyCase = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
      headers.forEach((name, values) -> {
        // HttpURLConnection reports the status line under a null key, and the case-insensitive
        // comparator cannot compare null, so that entry is left out.
        if (name != null) {
          anyCase.put(name, values);
        }
      });
      headers = anyCase;
      InputStream inputStream = null;

      try {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // For error statuses such as 404, HttpURLConnection throws an IOException here, which
        // sends the request down the IOException path with status and headers already filled in.
        inputStream = urlConnection.getInputStream();
        byte[] buf = new byte[1024];

        int read;
        while ((read = inputStream.read(buf)) > 0) {
          os.write(buf, 0, read);
        }

        output = os.toByteArray();
      } finally {
        if (inputStream != null) {
          inputStream.close();
        }
      }
    } catch (IOException e) {
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
      // Failure result: status and headers are whatever was read before the exception, and the
      // body is null.
      deliverResult(responseCode, e, null, headers);
      return;
    } catch (Throwable t) {
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
      deliverResult(responseCode, null, null, headers);
      // Any other throwable still notifies the listener, with no exception object, and is then
      // rethrown to the thread running the task.
      throw t;
    }

    urlConnection.disconnect();
    deliverResult(responseCode, null, output, headers);
  }
}
