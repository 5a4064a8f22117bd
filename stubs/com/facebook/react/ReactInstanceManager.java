// Stand-in for React Native (see README).
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private volatile ReactContext mCurrentReactContext;

    public ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        mApplicationContext = applicationContext;
        mPackages = packages;
    }

    /** Null until the React context has started. */
    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /** Starts the React context, once, with the native modules of every package. */
    public synchronized void createReactContext() {
        if (mCurrentReactContext == null) {
            // Built on the calling thread before this returns, unlike React Native, which starts
            // its context on a background thread.
            ReactApplicationContext context = new ReactApplicationContext(mApplicationContext);
            List<NativeModule> modules = new ArrayList<>();
            for (ReactPackage reactPackage : mPackages) {
                modules.addAll(reactPackage.createNativeModules(context));
            }
            context.initialize(modules);
            mCurrentReactContext = context;
        }
    }
}
