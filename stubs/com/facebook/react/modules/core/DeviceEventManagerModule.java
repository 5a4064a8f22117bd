// Stand-in for React Native (see README).
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    /** The JS module that takes the events that native code emits. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
