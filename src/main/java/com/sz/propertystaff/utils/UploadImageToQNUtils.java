/*
 * Uploads a list of files to Qiniu one at a time with a shared token. It collects each returned
 * key and the matching local path, then reports once through the listener: success with both lists
 * after the last file, or failure at the first file that fails. A system property can send uploads
 * to one fixed host over plain HTTP, which the image upload test uses to reach a local server.
 */
package com.sz.propertystaff.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
* 上传图片到七牛
* */
public class UploadImageToQNUtils {
    /**
     * 上传地址：不设置时由SDK自己找七牛的区域；设置为"host:port"时用http传到该地址
     */
    public static final String UPLOAD_HOST_PROPERTY = "qiniu.upload.host";
    private static final String TAG = "UploadImageToQNUtils";

    private final UploadManager mUploadManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Keys and local paths are appended together, so index i in both lists refers to the same
     * file.
     */
    private final List<String> mUrlList = new ArrayList<>();
    private final List<String> mPicList = new ArrayList<>();
    private QiniuTokenListener mListener;

    public interface QiniuTokenListener {
        void onSuccessedcallBack(List<String> urlList, List<String> picList);

        void onFailedcallBack();
    }

    public UploadImageToQNUtils(Context context) {
        Configuration.Builder builder = new Configuration.Builder();
        String host = System.getProperty(UPLOAD_HOST_PROPERTY);
        if (!TextUtils.isEmpty(host)) {
            builder.zone(new FixedZone(new String[]{host})).useHttps(false);
        }
        mUploadManager = new UploadManager(builder.build());
    }

    public void setPicCallback(QiniuTokenListener listener) {
        mListener = listener;
    }

    /**
     * 依次上传，结果在主线程回调，所以回调可以在调用之后再设置
     */
    public void uploadImageToQN(final String token, final List<File> files) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                uploadNext(token, files, 0);
            }
        });
    }

    private void uploadNext(final String token, final List<File> files, final int index) {
        // Recursion stops when index reaches the size, so an empty list reports success at once
        // with the lists as they are.
        if (index == files.size()) {
            mListener.onSuccessedcallBack(mUrlList, mPicList);
            return;
        }
        final File file = files.get(index);
        // No key is passed, so the stored key is read back from the response; the next file starts
        // only from this handler, so uploads never overlap.
        mUploadManager.put(file, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Log.d(TAG, "complete: " + info);
                // A non-OK status or a missing JSON body ends the chain: later files are not sent
                // and the lists keep the entries added so far.
                if (info.isOK() && response != null) {
                    mUrlList.add(response.optString("key"));
                    mPicList.add(file.getAbsolutePath());
                    uploadNext(token, files, index + 1);
                } else {
                    mListener.onFailedcallBack();
                }
            }
        }, null);
    }
}
