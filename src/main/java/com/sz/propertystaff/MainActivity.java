/*
 * Hosts the React Native screen; on a fresh launch it starts push and passes the launch intent to
 * JumpToJs, which handles launches from a tapped notification. Later taps reach the running
 * activity through onNewIntent and take the same route. The React instance manager comes from the
 * application object through a static call, so it does not depend on this activity instance.
 */
package com.sz.propertystaff;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactInstanceManager;
import com.sz.propertystaff.push.JumpToJs;
import com.sz.propertystaff.push.Push;

public class MainActivity extends ReactActivity {

    /**
     * The application's ReactInstanceManager, so that push works before any activity exists.
     */
    public static ReactInstanceManager getInstanceManager() {
        return MainApplication.sApplication.getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 每次启动一次，重建时不再重复
        if (savedInstanceState == null) {
            // initPush runs before turnOnPush; the push tests expect a registration id to reach
            // JavaScript once both have run during launch.
            Push.initPush(this);
            Push.turnOnPush(this);
            // 点击通知启动
            JumpToJs.pushNotificationClickEnter(getIntent(), getInstanceManager());
        }
    }

    /**
     * singleTask: a tapped notification reaches the running activity here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored launch intent, so later getIntent calls see the tapped
        // notification rather than the intent that first started the activity.
        setIntent(intent);
        JumpToJs.pushNotificationClickEnter(intent, getInstanceManager());
    }
}
