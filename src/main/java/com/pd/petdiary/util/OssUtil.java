/*
 * Wraps the OSS SDK for uploading a single file. The constructor stores the keys, endpoint and
 * bucket, initOSSClient builds the client, and beginupload starts an asynchronous put, in that
 * order. Progress, success and failure from the SDK's threads all go through deliver. deliver
 * posts to the main looper and reads progressCallback only when the post runs, so whichever
 * callback is set at that moment receives the event.
 */
package com.pd.petdiary.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Uploads one local file to the bucket given here. The callbacks run on the main thread.
 */
public class OssUtil {
    private Context context;
    private String accessKey;
    private String secretKey;
    private String endpoint;
    private String bucket;
    private OSS oss;
    private ProgressCallback progressCallback;
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface ProgressCallback {
        // 0..100
        void onProgressCallback(double progress);

        void onCompleteCallback();

        void onErr(String err);
    }

    public OssUtil(Context context, String accessKey, String secretKey, String endpoint, String bucket) {
        // Keeps only the application context, so the client does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.endpoint = endpoint;
        this.bucket = bucket;
    }

    public void initOSSClient() {
        ClientConfiguration conf = new ClientConfiguration();
        // Connect and socket timeouts are both 15000 ms, and a failed request is retried up to two
        // more times.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxErrorRetry(2);
        // With an endpoint outside OSS's own hosts the SDK sends this as the Host header (unset, no upload goes out).
        conf.setIpWithHeader(Uri.parse(endpoint).getAuthority());
        // Uses plain access-key and secret-key credentials. Calling this again replaces the
        // earlier client.
        oss = new OSSClient(context, endpoint, new OSSPlainTextAKSKCredentialProvider(accessKey, secretKey), conf);
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * 异步上传 localPath 为 objectKey；需先调用 initOSSClient
     */
    public void beginupload(Context context, String objectKey, String localPath) {
        // Uses the bucket given to the constructor. objectKey is the full key, for example head/
        // plus the file name.
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, localPath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Reports a percentage: 512 of 2048 bytes gives 25.0. A zero or unknown total
                // reports 0.0 instead of NaN or infinity.
                deliver(totalSize > 0 ? currentSize * 100.0 / totalSize : 0.0, null);
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Passing both arguments as null makes deliver call onCompleteCallback.
                deliver(null, null);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Uses the server's raw message first, then the client exception's message, and
                // finally a fixed text, so onErr never receives null.
                String err = serviceException != null ? serviceException.getRawMessage()
                        : clientException != null ? clientException.getMessage() : null;
                deliver(null, err != null ? err : "upload failed");
            }
        });
    }

    /**
     * progress 非空时报告进度，否则 err 为空表示完成、非空表示失败
     */
    private void deliver(final Double progress, final String err) {
        // SDK callbacks arrive off the main thread. Posting keeps every ProgressCallback call on
        // the main thread and in the order the events were posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no callback set, the upload still runs but reports nothing.
                if (progressCallback == null) {
                    return;
                }
                if (progress != null) {
                    progressCallback.onProgressCallback(progress);
                } else if (err == null) {
                    progressCallback.onCompleteCallback();
                } else {
                    progressCallback.onErr(err);
                }
            }
        });
    }
}
