/*
 * Uploads local files to an OSS bucket asynchronously and relays progress, success and failure to
 * one callback on the main thread. Each public upload method asks the AliyunEvmHelp singleton for
 * an object key and passes it to upload. upload builds a PutObjectRequest with the helper's bucket
 * and starts asyncPutObject on the helper's uploader. The URL getters prefix the helper's CDN
 * address to a key from the same key builder.
 */
package com.prisaren.happyfamilyphone.baselibrary.util;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.prisaren.happyfamilyphone.baselibrary.util.help.AliyunEvmHelp;

/**
 * Uploads local files to the environment's OSS bucket under the per-user photo, account or book
 * keys of AliyunEvmHelp, and maps a file to its CDN URL. Callbacks arrive on the main thread.
 */
public class AliyunUploaderUtil {

    private final AliyunUploadCallBack callBack;
    /**
     * Bound to the main looper, so every callback hop is posted here and the callback never runs
     * on an SDK thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The callback may be null: every post checks it, so uploads then run silently.
     */
    private AliyunUploaderUtil(AliyunUploadCallBack callBack) {
        this.callBack = callBack;
    }

    public static AliyunUploaderUtil create(AliyunUploadCallBack callBack) {
        return new AliyunUploaderUtil(callBack);
    }

    public void uploadPhotoFile(String path) {
        upload(AliyunEvmHelp.getInstance().createFilePath(path), path);
    }

    public void uploadAccountFile(String path) {
        upload(AliyunEvmHelp.getInstance().createAccountPath(path), path);
    }

    public void uploadBookFile(String path) {
        upload(AliyunEvmHelp.getInstance().createBookPath(path), path);
    }

    /**
     * The CDN URL a photo upload of this file lands at; only the file name of path counts.
     */
    public String getPhotoUrl(String path) {
        return AliyunEvmHelp.getInstance().getCdnAddress() + AliyunEvmHelp.getInstance().createFilePath(path);
    }

    public String getAccountUrl(String path) {
        return AliyunEvmHelp.getInstance().getCdnAddress() + AliyunEvmHelp.getInstance().createAccountPath(path);
    }

    public String getBookUrl(String path) {
        return AliyunEvmHelp.getInstance().getCdnAddress() + AliyunEvmHelp.getInstance().createBookPath(path);
    }

    private void upload(String objectKey, String path) {
        final PutObjectRequest request = new PutObjectRequest(AliyunEvmHelp.getInstance().getOssBucket(), objectKey, path);
        // Each progress report is posted as its own runnable, so one upload can queue many of them
        // on the main thread; the sizes pass through unchanged.
        request.setProgressCallback((req, currentSize, totalSize) -> handler.post(() -> {
            if (callBack != null) {
                callBack.onProgress(req, currentSize, totalSize);
            }
        }));
        // A RuntimeException thrown while starting the upload is wrapped in a ClientException and
        // sent through fail, like asynchronous failures, so callers get onFailure either way.
        try {
            AliyunEvmHelp.getInstance().getUploader().asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest req, PutObjectResult result) {
                    handler.post(() -> {
                        if (callBack != null) {
                            callBack.onSuccess(req, result);
                        }
                    });
                }

                @Override
                public void onFailure(PutObjectRequest req, ClientException clientException, ServiceException serviceException) {
                    // Runs on an SDK thread; fail moves the report to the main thread.
                    fail(req, clientException, serviceException);
                }
            });
        } catch (RuntimeException e) {
            fail(request, new ClientException(e), null);
        }
    }

    /**
     * serviceException is null for failures raised locally in upload.
     */
    private void fail(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        handler.post(() -> {
            if (callBack != null) {
                callBack.onFailure(request, clientException, serviceException);
            }
        });
    }

    /**
     * All three methods are invoked on the main thread.
     */
    public interface AliyunUploadCallBack {
        void onSuccess(PutObjectRequest request, PutObjectResult result);

        void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException);

        void onProgress(PutObjectRequest request, long currentSize, long totalSize);
    }
}
