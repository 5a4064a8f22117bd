package com.sz.propertystaff;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The tests play JS: they start the app, take its modules and read the events sent to JS. */
final class JsSide {
    private JsSide() {
    }

    /** Launches MainActivity, as the system does from the manifest, and answers the React context. */
    static ReactContext start(Intent intent) {
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        return MainActivity.getInstanceManager().getCurrentReactContext();
    }

    static ReactContext start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    static WritableNativeArray array(String... values) {
        WritableNativeArray array = new WritableNativeArray();
        for (String value : values) {
            array.pushString(value);
        }
        return array;
    }

    /** The data of every event of this name that JS has been sent. */
    static List<ReadableMap> events(ReactContext context, String name) {
        List<ReadableMap> events = new ArrayList<>();
        for (Object[] call : context.getJSCalls()) {
            if (name.equals(call[0])) {
                events.add((ReadableMap) call[1]);
            }
        }
        return events;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
