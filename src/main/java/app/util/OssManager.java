/*
 * Wraps one OSS client for uploading, downloading and deleting objects, and delivers results on
 * the Android main thread. getInstance reloads the shared config from AppUtil on every call and
 * builds the singleton, whose constructor reads credentials and endpoint from that config; if
 * building fails, oss stays null and the next getInstance builds again. Each operation starts an
 * async SDK request, posts progress and ResultCallback calls to the main looper, and logs SDK
 * errors through reportError. Downloads are decoded as bitmaps and written to disk before success
 * is reported. The default-bucket variants take the bucket name from whatever config was loaded
 * last.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.gtdev5.geetolsdk.mylibrary.beans.AliOssBean;

import common.util.IoUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class OssManager {
    /**
     * Shared by every instance; the constructor loads it itself only when it is still null.
     */
    public static AliOssBean config;

    public static OssManager instance;
    public Context context;
    public OSS oss;

    // 进度回调接口
    public interface ProgressListener {
        void onProgress(double progress);
    }

    // 结果回调接口
    public interface ResultCallback {
        void onSuccess(String key);

        void onFailure(String key);
    }

    public static OssManager getInstance(Context context) {
        config = AppUtil.getOssConfig();
        // A client that could not be built (no credentials yet) is built again on the next call.
        if (instance == null || instance.oss == null) {
            // The second check inside the lock stops two threads that both found no usable client
            // from building two.
            synchronized (OssManager.class) {
                if (instance == null || instance.oss == null) {
                    // A rebuilt instance takes the context of this call; otherwise the context
                    // passed here is ignored.
                    instance = new OssManager(context);
                }
            }
        }
        return instance;
    }

    public OssManager(Context context) {
        this.context = context;
        try {
            if (config == null) {
                config = AppUtil.getOssConfig();
            }

            OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
                    config.getAccessKeyId(),
                    config.getAccessKeySecret()
            );

            ClientConfiguration conf = new ClientConfiguration();
            // Timeouts are in milliseconds: 15 seconds to connect and to wait on the socket; at
            // most 8 requests run at once, and a failed one is retried up to 2 times.
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(15 * 1000);
            conf.setMaxConcurrentRequest(8);
            conf.setMaxErrorRetry(2);

            this.oss = new OSSClient(this.context, config.getEndpoint(), credentialProvider, conf);
        } catch (Exception e) {
            // A missing config or credentials land here, leaving oss null so getInstance retries
            // the build.
            e.printStackTrace();
        }


    }

    // --------- 上传 ---------

    public void uploadFile(String bucketName, final String objectName, String filePath, final ProgressListener listener, final ResultCallback callback) {
        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, filePath);

        if (listener != null) {
            // notifyPutProgress converts progress to a percentage and posts it to the main looper.
            put.setProgressCallback((request, currentSize, totalSize) ->
                    notifyPutProgress(listener, request, currentSize, totalSize));
        }

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The null check runs inside the posted task, so a missing callback is skipped on
                // the main thread.
                new Handler(Looper.getMainLooper()).post(() -> { if (callback != null) callback.onSuccess(objectName); });
            }

            @Override
            public void onFailure(PutObjectRequest request,
                                  ClientException clientException,
                                  ServiceException serviceException) {
                new Handler(Looper.getMainLooper()).post(() -> { if (callback != null) callback.onFailure(objectName); });
                // Logging runs on the thread that called onFailure, so it may happen before the
                // posted failure callback.
                reportError(OssManager.this, clientException, serviceException);
            }
        });
    }

    public void uploadFileToDefaultBucket(String objectName, String filePath, ResultCallback callback) {
        uploadFile(config.getBucketName(), objectName, filePath, null, callback);
    }

    // --------- 下载 ---------

    public void downloadFile(final String xOssProcess, String bucketName, final String objectKey,
                             final String savePath, final ProgressListener listener,
                             final ResultCallback callback) {
        GetObjectRequest get = new GetObjectRequest(bucketName, objectKey);

        if (!TextUtils.isEmpty(xOssProcess)) {
            // Set only for a non-empty value, e.g. an image style from downloadFileWithStyle; null
            // or "" leaves the request without one.
            get.setxOssProcess(xOssProcess);
        }

        if (listener != null) {
            get.setProgressListener((request, currentSize, totalSize) ->
                    notifyGetProgress(listener, request, currentSize, totalSize));
        }

        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // Content is always decoded as an image; non-image data gives a null Bitmap, which
                // saveBitmap reports as failure.
                Bitmap bmp = BitmapFactory.decodeStream(result.getObjectContent());
                IoUtils.closeQuietly(result.getObjectContent());
                // The file path is savePath followed directly by objectKey, so savePath must end
                // with a separator and any folders in the key must already exist.
                boolean saved = saveBitmap(bmp, objectKey, savePath);
                if (saved) {
                    new Handler(Looper.getMainLooper()).post(() -> { if (callback != null) callback.onSuccess(objectKey); });
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> { if (callback != null) callback.onFailure(objectKey); });
                }
            }

            @Override
            public void onFailure(GetObjectRequest request,
                                  ClientException clientException,
                                  ServiceException serviceException) {
                new Handler(Looper.getMainLooper()).post(() -> { if (callback != null) callback.onFailure(objectKey); });
                reportError(OssManager.this, clientException, serviceException);
            }
        });
    }

    public void downloadFileFromDefaultBucket(String objectKey, String savePath, ResultCallback callback) {
        // Passes no processing parameter and no progress listener; the sibling helpers below
        // differ only in which of those they fill in.
        downloadFile(null, config.getBucketName(), objectKey, savePath, null, callback);
    }

    public void downloadFileFromBucket(String bucketName, String objectKey, String savePath, ResultCallback callback) {
        downloadFile(null, bucketName, objectKey, savePath, null, callback);
    }

    public void downloadFileWithStyle(String style, String bucketName, String objectKey, String savePath, ResultCallback callback) {
        downloadFile(style, bucketName, objectKey, savePath, null, callback);
    }

    public void downloadFileWithProgress(String bucketName, String objectKey, String savePath,
                                         ProgressListener listener, ResultCallback callback) {
        downloadFile(null, bucketName, objectKey, savePath, listener, callback);
    }

    // --------- 删除 ---------

    public void deleteFile(String bucketName, final String objectKey, ResultCallback callback) {
        DeleteObjectRequest delete = new DeleteObjectRequest(bucketName, objectKey);

        oss.asyncDeleteObject(delete, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                new Handler(Looper.getMainLooper()).post(() -> { if (callback != null) callback.onSuccess(objectKey); });
            }

            @Override
            public void onFailure(DeleteObjectRequest request,
                                  ClientException clientException,
                                  ServiceException serviceException) {
                new Handler(Looper.getMainLooper()).post(() -> { if (callback != null) callback.onFailure(objectKey); });
                reportError(OssManager.this, clientException, serviceException);
            }
        });
    }

    public void deleteFileFromDefaultBucket(String objectKey, ResultCallback callback) {
        deleteFile(config.getBucketName(), objectKey, callback);
    }

    // --------- 工具方法 ---------

    public static void reportError(OssManager manager,
                                   ClientException clientException,
                                   ServiceException serviceException) {
        // Static entry point that the anonymous SDK callbacks use to log through the given
        // manager.
        manager.logError(clientException, serviceException);
    }

    /**
     * Either exception may be null; only the client-side one is printed.
     */
    public final void logError(ClientException clientException, ServiceException serviceException) {
        if (clientException != null) {
            // 本地异常，如网络异常等
            clientException.printStackTrace();
        }

        if (serviceException != null) {
            // 服务异常
            String errorCode = serviceException.getErrorCode();
            String requestId = serviceException.getRequestId();
            String hostId = serviceException.getHostId();
            String rawMessage = serviceException.getRawMessage();
        }
    }

    public boolean saveBitmap(Bitmap bitmap, String imgName, String targetPath) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        // The match is on any occurrence in the name, not just the extension: "pngs/a.jpg" is
        // saved as PNG, "a.webp" as JPEG.
        if (imgName.contains("png") || imgName.contains("PNG")) {
            format = Bitmap.CompressFormat.PNG;
        }

        try (FileOutputStream fos = new FileOutputStream(targetPath + imgName)) {
            // Quality 100 matters only for JPEG, since PNG is lossless; compress returns false if
            // the bitmap cannot be written.
            return bitmap != null && bitmap.compress(format, 100, fos);
        } catch (IOException e) {
            // This also covers a missing directory, through FileNotFoundException; the caller then
            // reports failure.
            e.printStackTrace();
            return false;
        }
    }

    public static void dispatchPutProgress(ProgressListener listener, double percent) {
        listener.onProgress(percent);
    }

    public static void dispatchGetProgress(ProgressListener listener, double percent) {
        listener.onProgress(percent);
    }

    public static void notifyPutProgress(ProgressListener listener, PutObjectRequest request,
                                         long currentSize, long totalSize) {
        // Multiplying by 1.0 first makes the division floating point: 512 of 2048 bytes gives
        // 25.0, where integer division would give 0. A totalSize of 0 gives NaN or Infinity.
        double percent = 1.0 * currentSize / totalSize * 100;
        // percent is captured as a final value, so each posted task reports the size at the moment
        // of this callback.
        new Handler(Looper.getMainLooper()).post(() -> dispatchPutProgress(listener, percent));
    }

    public static void notifyGetProgress(ProgressListener listener, GetObjectRequest request,
                                         long currentSize, long totalSize) {
        double percent = 1.0 * currentSize / totalSize * 100;
        new Handler(Looper.getMainLooper()).post(() -> dispatchGetProgress(listener, percent));
    }
}
