/*
 * Receives push tokens from the Huawei HMS SDK. Both onNewToken overloads keep the latest token in
 * the static mToken field and pass it to Push.uploadDeviceToken with the application context.
 */
package com.sz.propertystaff.push.huawei;

import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.sz.propertystaff.push.Push;

/**
 * 接收华为Push的自定义消息类
 */
public class SZHMSMessageService extends HmsMessageService {

    private static final String TAG = "SZHMSMessageService";

    /**
     * 记录获取到的token值
     */
    public static String mToken;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "onNewToken: " + token);
        mToken = token;
        Push.uploadDeviceToken(getApplicationContext(), token);
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        super.onNewToken(token, bundle);
        Log.d(TAG, "onNewToken: " + token);
        // This overload does the same work as the single-argument one, so a token delivered by
        // either path is stored and uploaded the same way.
        mToken = token;
        Push.uploadDeviceToken(getApplicationContext(), token);
    }
}
