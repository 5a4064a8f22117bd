// Stand-in for vivo's push SDK (see README). It plays the phone's vivo push service:
// supported on vivo devices, the registration id made once per install.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class PushClient {
    private static final int ERROR_NOT_INITIALIZED = 101;
    private static PushClient sInstance;

    private final Context mContext;
    private boolean mInitialized;

    private PushClient(Context context) {
        mContext = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new PushClient(context.getApplicationContext());
        }
        return sInstance;
    }

    public boolean isSupport() {
        // Only the maker's name is checked here, unlike vivo's SDK, which asks the phone's push
        // service.
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize() {
        mInitialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(mInitialized ? 0 : ERROR_NOT_INITIALIZED);
    }

    public String getRegId() {
        if (!mInitialized) {
            return null;
        }
        String regId = preferences().getString("reg_id", null);
        if (regId == null) {
            // Made on the phone as 32 hex chars, where vivo's id comes from its push server.
            regId = UUID.randomUUID().toString().replace("-", "");
            preferences().edit().putString("reg_id", regId).apply();
        }
        return regId;
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        if (mInitialized) {
            preferences().edit().putString("alias", alias).apply();
        }
        listener.onStateChanged(mInitialized ? 0 : ERROR_NOT_INITIALIZED);
    }

    public String getAlias() {
        return preferences().getString("alias", null);
    }

    private SharedPreferences preferences() {
        return mContext.getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }
}
