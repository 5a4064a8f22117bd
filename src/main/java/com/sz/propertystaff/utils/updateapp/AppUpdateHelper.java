/*
 * Downloads a new APK into the public Downloads folder on a background thread while a horizontal
 * progress dialog shows the percentage. Back on the UI thread it dismisses the dialog and then
 * either opens the system package installer on the file or shows a failure toast. The helper is
 * bound to one activity, which hosts the dialog, the toast and the installer launch.
 */
package com.sz.propertystaff.utils.updateapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.sz.propertystaff.utils.updateapp.helper.UpdateBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
* 下载新版本并打开安装界面
* */
public class AppUpdateHelper {
    private static final String TAG = "AppUpdateHelper";
    /**
     * 强制更新，进度框不能取消；其他（2）为普通更新，取消只隐藏进度框，下载继续
     */
    public static final int TYPE_FORCE = 1;

    private final Activity mActivity;

    public AppUpdateHelper(Activity activity) {
        mActivity = activity;
    }

    public void download(final UpdateBean updateBean, int type) {
        final ProgressDialog progressDialog = new ProgressDialog(mActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载新版本 " + updateBean.getVersion());
        progressDialog.setCancelable(type != TYPE_FORCE);
        progressDialog.show();
        // The file name carries the version, so version 2.1.0 becomes propertystaff_2.1.0.apk; a
        // file already present under that name is overwritten.
        final File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "propertystaff_" + updateBean.getVersion() + ".apk");
        new Thread() {
            @Override
            public void run() {
                final boolean downloaded = downloadTo(updateBean.getDownLoadUrl(), apkFile, progressDialog);
                // Dismissing the dialog, showing a toast and starting an activity belong on the UI
                // thread, so the result is handed over there.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (downloaded) {
                            install(apkFile);
                        } else {
                            Toast.makeText(mActivity, "新版本下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }

    private boolean downloadTo(String url, File apkFile, ProgressDialog progressDialog) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 counts as failure, so a 404 takes the same path as a
            // network error and ends in the toast.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length; the total > 0 check then
            // skips progress updates instead of dividing by zero or by a negative number.
            long total = connection.getContentLength();
            apkFile.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apkFile)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Progress is a percentage: 4,096 of 8,192 bytes gives 50. The
                        // multiplication is done on a long before dividing, so the value neither
                        // rounds to zero early nor overflows an int.
                        progressDialog.setProgress((int) (done * 100 / total));
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + url, e);
            return false;
        } finally {
            // The connection is released after both success and failure; the streams were already
            // closed by try-with-resources.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * targetSdkVersion 23：file:// 的Uri可以交给安装程序
     */
    private void install(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }
}
