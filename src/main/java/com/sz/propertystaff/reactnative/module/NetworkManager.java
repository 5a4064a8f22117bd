/*
 * Bridges device-level helpers to React Native: camera and storage permission checks, opening
 * system settings, marking the user as logged in for push, deleting a folder under the public
 * Pictures directory and checking that image files exist. Most methods report back through a JS
 * callback, and the two permission checks also start a request with code 7878 when access is
 * missing. loginSuccess sets Push.sLogin and asks Push to upload the device token. sendMsgToRN
 * builds a payment result map and emits it as the WX_PAY_RESULT_ event when the React context is
 * present.
 */
package com.sz.propertystaff.reactnative.module;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.sz.propertystaff.push.Push;
import com.sz.propertystaff.utils.PermissionUtil;

import java.io.File;

public class NetworkManager extends ReactContextBaseJavaModule {
    private static final String TAG ="NetworkManager";

    public NetworkManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NetworkManager";
    }

    /**
     * 打开相机权限
     * @param callback
     */
    @ReactMethod
    public void isOpenCameraPermission(Callback callback) {
        // Reports "1" or "0" as the second callback argument. When permission is missing it also
        // starts a request, whose outcome is not reported back through this callback.
        boolean hasPermission = PermissionUtil.hasPermission(getCurrentActivity(), Manifest.permission.CAMERA);
        if (hasPermission) {
            callback.invoke("","1");
        }else {
            callback.invoke("","0");
            PermissionUtil.requestPermission(getCurrentActivity(), 7878,
                    Manifest.permission.CAMERA);
        }
    }

    /**
     * 打开相册权限
     * @param callback
     */
    @ReactMethod
    public void isOpenPhotoPermission(Callback callback) {
        // Write access to external storage stands for photo access here, with the same "1"/"0"
        // reporting and request code as the camera check.
        boolean hasPermission = PermissionUtil.hasPermission(getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission) {
            callback.invoke("","1");
        }else {
            callback.invoke("","0");
            PermissionUtil.requestPermission(getCurrentActivity(), 7878,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 跳转到设置界面
     */
    @ReactMethod
    public void gotoSysSettingActivity() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        getCurrentActivity().startActivity(intent);
    }

    /**
     * 检查相机权限，结果通过callback返回
     * @param stringArray
     * @param callback
     */
    @ReactMethod
    public void ensureRequestCameraPermission(final String stringArray, final Callback callback) {
        // Nothing is invoked when callback is null; otherwise it receives the boolean from
        // ensureHasCameraPermission.
        if(callback != null) {
            boolean result = ensureHasCameraPermission();
            callback.invoke(result);
        }
    }

    /**
     * 判断相机是否拥有使用权限，酷派设备通过实际打开相机判断
     * @return
     */
    private boolean ensureHasCameraPermission() {
        // Every manufacturer other than Coolpad is reported as having permission without a check;
        // only Coolpad devices are probed by opening the camera.
        boolean result = true;

        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase("Coolpad")) {
            result = lowVerCameraHasPermission();
        }

        return result;
    }

    /**
     * 通过打开相机并开始预览判断是否有相机权限
     * @return
     */
    private boolean lowVerCameraHasPermission() {
        boolean hasPermission = false;
        Camera cameraInstance = null;

        try {
            // Camera.open returns null when there is no back-facing camera, and the resulting
            // exception on startPreview is caught like a denied or busy camera, leaving
            // hasPermission false.
            cameraInstance = Camera.open();
            cameraInstance.startPreview();

            hasPermission = true;

        } catch (Exception ex) {
            // 无法打开相机，视为没有权限
        } finally {
            // The preview is stopped only if it started; an opened camera is always released.
            if (cameraInstance != null) {
                if (hasPermission) {
                    cameraInstance.stopPreview();
                }
                cameraInstance.release();
            }
        }

        return hasPermission;
    }

    private void sendMsgToRN(int errCode){
        WritableMap params = Arguments.createMap();
        params.putInt("code",errCode);
        // errCode 0 maps to a success JSON with code "200", -2 to cancelled, and any other value
        // to failure; the raw errCode is also sent under "code".
        if (errCode == 0){
            params.putString("resp","{\"code\": \"200\", \"desc\": \"支付成功\"}");
        }else if(errCode == -2){
            params.putString("resp","{\"code\": \"404\", \"desc\": \"支付取消\"}");
        }else {
            params.putString("resp","{\"code\": \"404\", \"desc\": \"支付失败\"}");
        }
        if(getReactApplicationContext() != null){
            Log.d("Linky", "sendMsg: ");
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("WX_PAY_RESULT_", params);
        }else {
            Log.d("Linky", "mReactContext == null");
        }
    }

    @ReactMethod
    public void loginSuccess(){
        Log.d(TAG,"loginSuccess: ");
        // The flag is set first so it is already true when Push.uploadDeviceToken runs.
        Push.sLogin = true;
        Push.uploadDeviceToken(this.getReactApplicationContext());

    }

    @ReactMethod
    public void clearImageDirectory(String imagePath, Callback resultCallback) {

        if(TextUtils.isEmpty(imagePath)){
            Log.d(TAG, "clearImageDirectory path is null");
        } else {
            File picDirectory=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // imagePath is appended directly to the Pictures path, so it must begin with a
            // separator: "/shots" becomes the Pictures path plus "/shots".
            String path = picDirectory.getAbsolutePath() + imagePath;
            Log.d(TAG, "clearImageDirectory path： " + path);

            try {
                File file = new File(path);
                //判断文件是否存在
                if (file.exists()) {
                    deleteDirWithFile(file);
                } else {
                    Log.d(TAG, "clearImageDirectory: 文件不存在");
                }
            } catch (Exception e) {
                Log.d(TAG, "clearImageDirectory: 文件删除失败");
                e.printStackTrace();
            }
        }
        // The callback fires with no arguments in every case: empty path, missing file, successful
        // deletion or caught failure.
        resultCallback.invoke();
    }

    // 递归删除文件和文件夹
    private void deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists())
            return;
        if (dir.isFile()) {
            boolean b = dir.delete();
            Log.d(TAG, "deleteDirWithFile: 文件删除：" + b);
        } else {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    } else if (file.isDirectory()) {
                        deleteDirWithFile(file);
                    }
                }
            }
            // Children are removed first because File.delete fails on a non-empty directory; only
            // this final result is logged.
            boolean b = dir.delete();
            Log.d(TAG, "deleteDirWithFile: 文件夹删除：" + b);
        }
    }

    @ReactMethod
    public void checkImagesExist(ReadableArray images, Callback resultCallback) {
        Log.d(TAG, "checkImagesExist path： " + images);
        if (images != null) {
            // Starts as "1" and becomes "0" at the first null entry, path-less URI or missing
            // file, stopping the loop; an empty array yields "1".
            String result = "1";
            for (int i=0; i<images.size(); i++) {
                String filePath = images.getString(i);
                Log.d(TAG, "checkImagesExist filePath: " + filePath);
                if (filePath == null) {
                    result = "0";
                    break;
                } else {
                    Uri uri = Uri.parse(filePath);
                    String path = uri.getPath();
                    Log.d(TAG, "checkImagesExist path: " + path);
                    if (path == null) {
                        result = "0";
                        break;
                    } else {
                        File file = new File(path);

                        Log.d(TAG, "checkImagesExist  file.exists(): " + file.exists());

                        if (!file.exists()) {
                            result = "0";
                            break;
                        }
                    }
                }
            }

            resultCallback.invoke(result);
        } else {
            // A null array is reported as "0".
            resultCallback.invoke("0");
        }
    }
}
