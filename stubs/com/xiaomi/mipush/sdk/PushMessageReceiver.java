// Stand-in for Xiaomi's MiPush SDK (see README). MiPush calls the app's subclass.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(MiPushClient.EXTRA_COMMAND);
        if (message instanceof MiPushCommandMessage
                && MiPushClient.COMMAND_REGISTER.equals(((MiPushCommandMessage) message).getCommand())) {
            onReceiveRegisterResult(context, (MiPushCommandMessage) message);
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    /** Called when the user taps a notification of the app's. */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
