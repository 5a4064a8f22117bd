/*
 * Tells React Native which native modules to expose. Each call builds a fresh list holding one
 * network, one image upload and one app update module, all bound to the React context it is given.
 */
package com.sz.propertystaff.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.sz.propertystaff.reactnative.module.AppUpdateModule;
import com.sz.propertystaff.reactnative.module.ImageUpload;
import com.sz.propertystaff.reactnative.module.NetworkManager;

import java.util.ArrayList;
import java.util.List;

/*
* 注册原生模块
* */
public class PropertyStaffPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new NetworkManager(reactContext));
        modules.add(new ImageUpload(reactContext));
        modules.add(new AppUpdateModule(reactContext));
        return modules;
    }
}
