// Stand-in for React Native (see README).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    /**
     * Holds only strings, unlike React Native's.
     */
    private final List<String> mValues = new ArrayList<>();

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public String getString(int index) {
        return mValues.get(index);
    }

    @Override
    public void pushString(String value) {
        mValues.add(value);
    }
}
