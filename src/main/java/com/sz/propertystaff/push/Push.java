/*
 * Sets up the maker-specific push SDK (Huawei HMS, vivo push, Xiaomi MiPush) and reports the
 * device token to JavaScript. initPush picks one SDK by maker, and turnOnPush enables delivery. On
 * vivo, state code 0 reads the registration id and calls uploadDeviceToken. That method waits for
 * a React context, binds the token as the push alias, and emits an "uploadDeviceToken" event
 * carrying the token and maker name. sLogin is shared with JumpToJs, which holds notification
 * payloads until it is true.
 */
package com.sz.propertystaff.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.sz.propertystaff.MainActivity;
import com.sz.propertystaff.push.huawei.SZHMSMessageService;
import com.sz.propertystaff.push.xiaomi.XIAOMIMessageReceiver;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

public class Push {
    private static final String TAG = "Push";

    public static boolean sLogin = false;
    /**
     * vivo registration id, filled only by the turnOnPush callback; getToken returns it on vivo
     * devices, and it is null until that callback runs.
     */
    private static String sVivoToken;

    public static void initPush(Context context){
        if (context == null) {
            throw new RuntimeException("init push context not to null");
        }
        Log.d(TAG, "initPush Build.MANUFACTURER:  "+Build.MANUFACTURER);
        // In this else-if chain only the first matching maker's SDK is initialised, and vivo also
        // needs isSupport() to return true.
        if (RomUtils.HUAWEI()) {
            getHMSToken(context.getApplicationContext());
        }else if (RomUtils.VIVO() && PushClient.getInstance(context).isSupport()) {
//            vivo推送
            PushClient.getInstance(context.getApplicationContext()).initialize();
        }else if (RomUtils.XIAOMI()) {
            MiPushClient.registerPush(context.getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }

    }

    public static void turnOnPush(final Context context){
        if (context == null) {
            return ;
        }
        if (RomUtils.XIAOMI()) {
            //打开小米推送
            MiPushClient.enablePush(context);
        }
        if (RomUtils.VIVO() && PushClient.getInstance(context).isSupport()) {
//            vivo打开推送
            PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {
                    Log.d(TAG, "onStateChanged: vivo turnOnPush code=="+i);
                    // Only state code 0 reads the regId and uploads it; other codes are just
                    // logged.
                    if (i == 0) {
                        sVivoToken = PushClient.getInstance(context).getRegId();
                        uploadDeviceToken(context,sVivoToken);
                    }
                }

            });
        }
    }

    private static void setAlias(Context context,String alias){
        Log.d(TAG, "setAlias: "+alias);
        // Null or empty aliases are skipped, so a token that is not yet known binds nothing.
        if (!TextUtils.isEmpty(alias)) {
           if (RomUtils.HUAWEI()) {
           }
           if (RomUtils.XIAOMI()) {
               //小米推送设置别名
               setMiUiAlias(context,alias);
           }
            if (RomUtils.VIVO() && PushClient.getInstance(context).isSupport()) {
                //vivo推送设置别名
                setVIVOAlias(context,alias);
            }
        }
    }

    private static void setVIVOAlias(Context context,String alias){
        PushClient.getInstance(context).bindAlias(alias, new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {
                Log.d(TAG, "vivo bindAlias onStateChanged: code=="+i);
            }
        });
    }
    private static void setMiUiAlias(Context context,String alias){
        MiPushClient.setAlias(context, alias, null);
    }

    /**
     * 上传设备基本信息
     */
    public static void uploadDeviceToken(Context context) {
        uploadDeviceToken(context,getToken());
    }

    /**
     * Picks the stored token by maker in the same Huawei, vivo, Xiaomi order: the HMS service's
     * mToken, sVivoToken, or the Xiaomi receiver's mRegId. Any other maker gets null.
     */
    private static String getToken() {
        return RomUtils.HUAWEI() ? SZHMSMessageService.mToken :  RomUtils.VIVO()?sVivoToken:RomUtils.XIAOMI()?XIAOMIMessageReceiver.mRegId:null;
    }

    /**
     * 上传设备基本信息
     */
    public static void uploadDeviceToken(Context context,String token) {
        final ReactInstanceManager instanceManager = MainActivity.getInstanceManager();
        // Requires a non-null instance manager, since it is used directly.
        Log.d(TAG, "uploadDeviceToken: "+instanceManager.getCurrentReactContext());
        if (instanceManager.getCurrentReactContext() != null) {
            // The token doubles as the alias. Both the alias binding and the JS event happen only
            // after a React context exists, whether now or in the waiting thread.
            setAlias(context,token);
            uploadDeviceTokenJS(instanceManager,token);
        } else {
            new Thread() {
                @Override
                public void run() {
                    // Polls every 500 ms with no time limit; an interrupt only prints its stack
                    // trace and the wait continues.
                    while (instanceManager.getCurrentReactContext() == null) {
                        Log.d(TAG, "run: wait instanceManager.getCurrentReactContext()!=null");
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    setAlias(context,token);
                    uploadDeviceTokenJS(instanceManager,token);
                }
            }.start();
        }
    }

    private static void uploadDeviceTokenJS(ReactInstanceManager instanceManager,String token) {
        Log.d(TAG, "uploadDeviceTokenJS: " + instanceManager + " " + instanceManager.getCurrentReactContext());
        // If the context is null on this re-check, the event is not sent. A null token is still
        // emitted, together with the maker name from RomUtils.getRom().
        if (instanceManager.getCurrentReactContext() != null) {
            WritableMap params = Arguments.createMap();
            params.putString("deviceToken", token);
            params.putString("manufacturer", RomUtils.getRom());
            instanceManager.getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("uploadDeviceToken", params);
        }
    }

    private static  void getHMSToken(final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Runs on its own thread and reads the app id from the AppGallery Connect
                    // config key "client/app_id". The returned token is only logged here, while
                    // getToken reads SZHMSMessageService.mToken for Huawei.
                    String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    String scope = "HCM";
                    String token = HmsInstanceId.getInstance(context).getToken(appId, scope);
                    Log.i(TAG, "get token: " + token);
                } catch (ApiException e) {
                    // An ApiException is logged and leaves no token stored.
                    Log.e(TAG, "get token failed, " + e);
                }
            }
        }.start();
    }
}
