/*
 * Receives the vivo push registration id through the SDK callback and keeps it in the static
 * mRegId field for other code to read.
 */
package com.sz.propertystaff.push.vivo;

import android.content.Context;
import android.util.Log;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * vivo推送的消息接受类
 */
public class VIVOPushMessageReceiver extends OpenClientPushMessageReceiver {

    private static final String TAG = "VIVOPushMessageReceiver";

    /**
     * 保存注册id
     */
    public static String mRegId;

    /**
     * 接收注册id
     *
     * @param context
     * @param regId
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {
        super.onReceiveRegId(context, regId);
        // The field is overwritten on each callback, so it holds the most recent id, and it stays
        // null until the first callback arrives.
        mRegId = regId;
        Log.d(TAG, "onReceiveRegId: " + regId);
    }

}
