/*
 * Wraps an OSS client for asynchronous upload, image download and delete, reporting progress
 * through one ProgressListener and completion through ResultCallback. getInstance reloads the
 * AliOssBean from AppUtil into the static config on each call and builds the singleton, whose
 * constructor creates the client from that config's key pair and endpoint. Each operation hands a
 * request to the client and returns at once; its callback reports the outcome later. Methods that
 * take no bucket read it from the static config, so a stored OSS parameter must exist before they
 * are used.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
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
import java.io.InputStream;

public class OssManager2 {

    public static OssManager2 instance;
    public Context context;
    public static AliOssBean config;
    public OSS client;
    public ProgressListener progressListener;

    /**
     * Turns the bytes received so far into a 0-100 percentage; e.g. 512 of 2048 gives 25.0.
     */
    private void onDownloadProgress(GetObjectRequest request, long byteCount, long totalSize) {
        if (progressListener != null)
            progressListener.onProgress((byteCount * 1.0 / totalSize) * 100);

    }

    /**
     * Same percentage as for downloads, e.g. 1024 of 4096 bytes sent gives 25.0.
     */
    private void onUploadProgress(PutObjectRequest request, long currentSize, long totalSize) {
        if (progressListener != null)
            progressListener.onProgress((currentSize * 1.0 / totalSize) * 100);

    }

    /**
     * Refreshes the static config on every call, so later calls use the current bucket name, but
     * an existing client keeps the credentials and endpoint it was built with.
     */
    public static OssManager2 getInstance(Context context) {
        config = AppUtil.getOssConfig();
        // A client that could not be built (no credentials yet) is built again on the next call.
        if (instance == null || instance.client == null) {
            synchronized (OssManager2.class) {
                if (instance == null || instance.client == null) {
                    instance = new OssManager2(context);
                }
            }
        }
        return instance;
    }

    /**
     * Any failure, including a null config when no parameter is stored, is printed and leaves
     * client null; getInstance then builds a new instance on its next call.
     */
    public OssManager2(Context context) {
        this.context = context;
        OSSCredentialProvider credentialProvider;
        try {
            if (config == null){
                config = AppUtil.getOssConfig();
            }
            // The plain-text provider holds the key id and secret from the config directly.
            credentialProvider = new OSSPlainTextAKSKCredentialProvider(config.getAccessKeyId(), config.getAccessKeySecret());
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(8); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            client = new OSSClient(this.context,config.getEndpoint(),credentialProvider, conf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One listener serves every transfer of this instance, so concurrent uploads and downloads
     * report to it interleaved.
     */
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void uploadObject(String objectName, String filePath, final ResultCallback callback) {
        // The bucket comes from the static config; a null config throws NullPointerException here.
        uploadObjectToBucket(config.getBucketName(), objectName, filePath, callback);
    }

    public void uploadObjectToBucket(String bucketName, String objectName, final String filePath, final ResultCallback callback) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, filePath);
        // The lambda calls onUploadProgress, which reads the listener on each update, so a
        // listener set after the upload starts still receives progress.
        put.setProgressCallback((request, currentSize, totalSize) -> onUploadProgress(request, currentSize, totalSize));
        client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Uploads report the local file path, not the object name, on both success and
                // failure.
                if (callback != null)
                    callback.onSuccess(filePath);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (callback != null)
                    callback.onFailure(filePath);
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                } else {
                    // 服务异常
                    serviceException.getErrorCode();
                    serviceException.getRequestId();
                    serviceException.getHostId();
                    serviceException.getRawMessage();
                }
            }
        });
    }

    /**
     * xOssProcess is the whole processing string sent as x-oss-process. Images
     * fetched this way are always saved as JPEG.
     */
    public void downloadImage(String xOssProcess, String objectName, final String dir, ResultCallback callback) {
        downloadImageFromBucket(xOssProcess, config.getBucketName(), objectName, dir, "JPEG", callback);
    }
    /**
     * Fetches the object, with the server applying xOssProcess when it is non-empty. It decodes
     * the stream into a Bitmap and writes it under dir, as PNG for type "PNG" or "png" and as JPEG
     * otherwise.
     */
    public void downloadImageFromBucket(String xOssProcess, String bucketName, final String objectName, final String dir,final String type, final ResultCallback callback) {
        GetObjectRequest getObjectRequest = new GetObjectRequest(bucketName, objectName);
        // 设置图片处理参数（x-oss-process），为空时不处理
        if (!TextUtils.isEmpty(xOssProcess))
            getObjectRequest.setxOssProcess(xOssProcess);
        getObjectRequest.setProgressListener((request, currentSize, totalSize) -> onDownloadProgress(request, currentSize, totalSize));

        client.asyncGetObject(getObjectRequest, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // 请求成功
                InputStream inputStream = result.getObjectContent();

                // 处理返回结果
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                // The stream is closed right after decoding because the Bitmap already holds the
                // pixels.
                IoUtils.closeQuietly(inputStream);
                // An image that does not decode or save is reported as a failure.
                if (saveBitmap(bitmap, objectName, dir, type)){
                    if (callback != null)
                        callback.onSuccess(objectName);
                } else if (callback != null) {
                    callback.onFailure(objectName);
                }

            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (callback != null)
                    callback.onFailure(objectName);
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    serviceException.getErrorCode();
                    serviceException.getRequestId();
                    serviceException.getHostId();
                    serviceException.getRawMessage();
                }
            }
        });
    }

    /**
     * The file path is dirPath followed directly by prefixName, so dirPath must end with a
     * separator. A null bitmap still opens, and so creates or truncates, the file and then returns
     * false. A null type throws NullPointerException.
     */
    public boolean saveBitmap(Bitmap bitmap, String prefixName, String dirPath, String type) {
        Bitmap.CompressFormat cf = Bitmap.CompressFormat.JPEG;
        if (type.equals("PNG") || type.equals("png"))
            cf = Bitmap.CompressFormat.PNG;
        try (FileOutputStream outputStream = new FileOutputStream(dirPath + prefixName)) {
            // Quality 100 sets the JPEG quality; PNG is lossless and ignores it.
            return bitmap != null && bitmap.compress(cf, 100, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除文件
     */
    public void deleteObject (String objectName, ResultCallback callback){
        // The bucket comes from the static config, as in uploadObject.
        deleteObjectFromBucket(config.getBucketName(),objectName,callback);

    }

    /**
     * 从bucket删除object.
     */
    public void deleteObjectFromBucket (String bucketName,final String objectName, final ResultCallback callback){

        // Success and failure both report the object name to the callback.
        DeleteObjectRequest request = new DeleteObjectRequest(bucketName,objectName);
        client.asyncDeleteObject(request, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                if (callback != null)
                    callback.onSuccess(objectName);
            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (callback != null)
                    callback.onFailure(objectName);
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    serviceException.getErrorCode();
                    serviceException.getRequestId();
                    serviceException.getHostId();
                    serviceException.getRawMessage();
                }
            }
        });
    }

    /**
     * Receives a percentage from 0 to 100 as a double.
     */
    public interface ProgressListener{
        void onProgress(double progress);
    }
    /**
     * path is the local file path for uploads and the object name for downloads and deletes.
     */
    public interface ResultCallback{
        void onSuccess(String path);

        void onFailure(String path);

    }
}
