/*
 * Application object that owns the single ReactNativeHost, whose package list supplies the app's
 * native modules. It also publishes itself in a static field when created, so MainActivity can
 * reach the host without holding a context.
 */
package com.sz.propertystaff;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.sz.propertystaff.reactnative.PropertyStaffPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    /**
     * Assigned in onCreate and null before the application has been created.
     */
    static MainApplication sApplication;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new PropertyStaffPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }
}
