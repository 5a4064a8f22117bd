// Stand-in for React Native (see README).
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/** Starts the application's React context and makes itself the current activity when resumed. */
public abstract class ReactActivity extends Activity {

    protected final ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getReactInstanceManager().createReactContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().getCurrentReactContext().onHostResume(this);
    }
}
