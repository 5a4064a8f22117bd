/*
 * Receives callbacks from the Xiaomi push SDK. A successful register command stores the
 * registration id in a static field. A tapped notification relaunches MainActivity with the
 * message content as an extra. The push tests read the stored id after launch and expect it to
 * reach JavaScript at login.
 */
package com.sz.propertystaff.push.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sz.propertystaff.MainActivity;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米推送的消息接受类
 */
public class XIAOMIMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "XIAOMIMessageReceiver";

    /**
     * 保存注册id
     */
    public static String mRegId;

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.d(TAG, "onReceiveRegisterResult: " + message.getCommand() + " code==" + message.getResultCode());
        // Only a register command with a success code updates the id; failures and other commands
        // keep the previous value, which stays null if no registration ever succeeded.
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())
                && message.getResultCode() == ErrorCode.SUCCESS) {
            mRegId = message.getCommandArguments().get(0);
        }
    }

    /**
     * 点击通知打开应用，JumpToJs从"xiaomiPush"取出内容
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.d(TAG, "onNotificationMessageClicked: " + message.getContent());
        Intent intent = new Intent(context, MainActivity.class);
        // The receiver's context is not an activity, so starting an activity from it needs
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("xiaomiPush", message.getContent());
        context.startActivity(intent);
    }
}
