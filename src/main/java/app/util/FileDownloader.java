/*
 * Downloads a URL into a folder under external storage and reports progress, the saved file or
 * failure to a DownloadListener. download enqueues a request on the shared OkHttp client. The
 * callback makes the folder with ensureExternalDir, names the file with extractFileName and copies
 * the body in 2048-byte chunks. getInstance hands out one lazily made downloader, so callers share
 * its client.
 */
package app.util;

import androidx.annotation.NonNull;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

  /**
   * Filled on the first getInstance call and reused after that.
   */
  public static FileDownloader instance;
  public final OkHttpClient client;

  public FileDownloader() {
    client = new OkHttpClient();
  }

  public static FileDownloader getInstance() {
    if (instance == null) {
      instance = new FileDownloader();
    }
    return instance;
  }

  /**
   * Returns at once; the listener is called later from OkHttp's callback thread, not from the
   * caller's thread.
   */
  public void download(String url, final String dir, final DownloadListener listener) {
    Request request = new Request.Builder()
        .url(url)
        .build();

    client.newCall(request).enqueue(new Callback() {

      @Override public void onFailure(Call call, IOException e) {
        listener.onFailure();
      }

      @Override public void onResponse(Call call, Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;

        try {
          is = response.body().byteStream();
          // An error status is a failure; its body is not saved.
          if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
          String externalDir = ensureExternalDir(dir);
          final long total = response.body().contentLength();
          long sum = 0;

          File file = new File(externalDir, extractFileName(url));
          fos = new FileOutputStream(file);

          while ((len = is.read(buf)) != -1) {
            fos.write(buf, 0, len);
            sum += len;
            // Example: with a content length of 4096, the first 2048-byte read gives 2048 / 4096 *
            // 100 = 50 and the second gives 100.
            final int progress = (int) (sum * 1.0f / total * 100);
            // Without a content length (-1) there is no percentage to report.
            if (total > 0) listener.onProgress(progress);
          }
          fos.flush();

          listener.onSuccess(file);

        } catch (Exception e) {
          // Any exception while making the folder, reading or writing, including one from a null body
          // or an error status, is reported as a failure.
          listener.onFailure();
        } finally {
          // Each stream is closed in its own try, so a failing close on the input still lets the
          // output be closed.
          try {
            if (is != null) is.close();
          } catch (IOException e) {
            e.printStackTrace();
          }

          try {
            if (fos != null) fos.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  public final String ensureExternalDir(String dir) throws IOException {
    File file = new File(Environment.getExternalStorageDirectory(), dir);
    // mkdirs returns false both when the folder already exists and when it cannot be made;
    // createNewFile then returns false and changes nothing if the path already exists.
    if (!file.mkdirs()) {
      file.createNewFile();
    }
    return file.getAbsolutePath();
  }

  @NonNull public final String extractFileName(String url) {
    return url.substring(url.lastIndexOf("/") + 1);
  }

  public interface DownloadListener {

    void onProgress(int progress);

    void onSuccess(File file);

    void onFailure();
  }
}
