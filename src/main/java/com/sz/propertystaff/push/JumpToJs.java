/*
 * Turns a tapped push notification into a React Native event. pushNotificationClickEnter reads the
 * payload from the launch Intent, using the extra key that fits the device maker, and passes it to
 * handleData. handleData either emits at once or starts a thread that polls until a React context
 * exists and Push.sLogin is true. sendDataToJS then emits a "pushedMessage" event whose map holds
 * the payload under "extras".
 */
package com.sz.propertystaff.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class JumpToJs {
    private static final String TAG = "JumpToJs";
    /**
     * 点击消息跳转页面
     */
    public static void pushNotificationClickEnter(Intent intent, ReactInstanceManager reactInstanceManager) {
        Log.d(TAG, "pushNotificationClickEnter: intent: " + intent);
        if (intent != null) {
            // Makers are checked in the order Huawei, vivo, Xiaomi, so only the first match reads
            // its extras; on any other maker nothing is sent.
            if (RomUtils.HUAWEI()) {
                String msgId = intent.getStringExtra("_push_msgid");
                String cmd = intent.getStringExtra("_push_cmd_type");
                // The message id, command type and notify id are only logged; the payload itself
                // comes from the "ext" string in the extras Bundle.
                int notifyId = intent.getIntExtra("_push_notifyid", -1);
                Log.d(TAG, "huawei receive data from push, " +
                        "msgId = " + msgId + ", cmd = " + cmd + ", notifyId = " + notifyId);
                Bundle extras = intent.getExtras();
                Log.d(TAG, "pushNotificationClickEnter huawei: " + extras);
                if (extras != null) {
                    String ext = extras.getString("ext");
                    Log.d(TAG, "pushNotificationClickEnter huawei ext: " + ext);
                    if (ext != null) {
                        handleData(ext, reactInstanceManager);
                    }
                }
            } else if (RomUtils.VIVO()) {
                long messageId = intent.getLongExtra("vivo_push_messageId",0);
                String ext = intent.getStringExtra("ext");
                Log.d(TAG, "pushNotificationClickEnter vivo ext: " + ext+
                        " vivo_push_messageId: "+messageId);
                if (ext != null) {
                    handleData(ext, reactInstanceManager);
                }
            } else if (RomUtils.XIAOMI()) {
                //点击跳转
                if (intent.hasExtra("xiaomiPush")) {
                    String ext = intent.getStringExtra("xiaomiPush");
                    Log.d(TAG, "pushNotificationClickEnter xiaomi ext: " + ext);
                    if (ext!=null) {
                        handleData(ext, reactInstanceManager);
                    }
                }
            }
        }
    }

    private static void  handleData(String data,final ReactInstanceManager reactInstanceManager){
        Log.d(TAG, "handleData: "+data);
        if (data != null&&reactInstanceManager != null) {
            // The event is emitted right away only when the React context exists and the login
            // flag is set; otherwise it is deferred to a polling thread.
            if (reactInstanceManager.getCurrentReactContext() != null&&Push.sLogin) {
                sendDataToJS(reactInstanceManager, data);
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        // Polls every 200 ms with no time limit; an interrupt only prints its
                        // stack trace and the loop keeps waiting, so the thread ends only once
                        // both conditions hold.
                        while (reactInstanceManager.getCurrentReactContext() == null||!Push.sLogin) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        sendDataToJS(reactInstanceManager, data);
                    }
                }.start();
            }
        }else {
            Log.d(TAG, "handleData: data == null || reactInstanceManager == null");
        }
    }

    private static void sendDataToJS(ReactInstanceManager reactInstanceManager, String data) {
        // The context is read again here, and the payload is dropped without sending when it is
        // null.
        if (reactInstanceManager.getCurrentReactContext() != null) {
            WritableMap params = Arguments.createMap();
            params.putString("extras", data);
            Log.d(TAG, "sendDataToJS: "+params.toString());
            reactInstanceManager.getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("pushedMessage", params);
        }
    }
}
