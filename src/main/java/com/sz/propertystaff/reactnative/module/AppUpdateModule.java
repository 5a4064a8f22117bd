/*
 * Exposes a React Native method that downloads an app update once storage permissions are granted.
 * startDownload reads the download URL, version name, version code and optional type from the JS
 * config map, then checks read and write external storage permissions. If both are granted, it
 * hands an UpdateBean to AppUpdateHelper. Otherwise it requests the permissions and shows a dialog
 * pointing to system settings. The helper is created once, with the activity that is current at
 * that time, and reused for later calls.
 */
package com.sz.propertystaff.reactnative.module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.sz.propertystaff.utils.PermissionUtil;
import com.sz.propertystaff.utils.updateapp.AppUpdateHelper;
import com.sz.propertystaff.utils.updateapp.helper.UpdateBean;

/*
* 在线升级的
* */
public class AppUpdateModule extends ReactContextBaseJavaModule{
    /**
     * Created on the first permitted download and kept afterwards, so it stays bound to the
     * activity that was current at that point.
     */
    AppUpdateHelper mAppUpdateHelper;
    @Override
    public String getName() {
        return "AppUpdateModule";
    }

    public AppUpdateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @ReactMethod
    public void startDownload(ReadableMap config) {
        String downloadUrl = config.getString("downloadUrl");
        String version = config.getString("version");
        int  versionCode = config.getInt("versionCode");

        // type defaults to 2 when JS omits the key and is passed unchanged to
        // AppUpdateHelper.download.
        int type = 2;
        if (config.hasKey("type")) {
            type = config.getInt("type");
        }

        int writePermission = ContextCompat.checkSelfPermission(getReactApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(getReactApplicationContext(),android.Manifest.permission.READ_EXTERNAL_STORAGE);

        Log.i(AppUpdateModule.class.getSimpleName(),"writePermission "+ writePermission + " readPermission " + readPermission);
        if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {

            if (mAppUpdateHelper == null) mAppUpdateHelper = new AppUpdateHelper(this.getCurrentActivity());
            UpdateBean updateBean = new UpdateBean();
            updateBean.setDownLoadUrl(downloadUrl);
            updateBean.setVersion(version);
            updateBean.setVersionCode(versionCode);
            mAppUpdateHelper.download(updateBean, type);

        } else {
            /**
             * 申请权限，反馈结果应该单独实现
             */
            PermissionUtil.requestPermission(this.getCurrentActivity(), 1,
                    new String[][]{{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE}});
            // Reaching this branch means one of the two results is not GRANTED, so the alert is
            // shown alongside the system permission request rather than after the user answers it.
            if(writePermission == PackageManager.PERMISSION_DENIED || readPermission == PackageManager.PERMISSION_DENIED){
                showPermissionDeniedAlert();
            }
        }

    }

    private void showPermissionDeniedAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getCurrentActivity());
        builder.setMessage("首置员工端需要存储权限，才能继续操作。可在应用权限中放心设置。");
        builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Opens the general system settings screen, not the app's own details page.
                AppUpdateModule.this.getCurrentActivity().startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        // A null listener means tapping "暂不" only dismisses the dialog.
        builder.setNegativeButton("暂不", null);
        builder.create().show();
    }

}
