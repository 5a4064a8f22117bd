// Stand-in for Huawei's AGConnect SDK (see README). Reads the app's
// assets/agconnect-services.json.
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectServicesConfig {
    private final Context mContext;

    private AGConnectServicesConfig(Context context) {
        mContext = context;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(context);
    }

    /** The value at a path such as "client/app_id", or null when the file or the path is missing. */
    public String getString(String path) {
        try (InputStream in = mContext.getAssets().open("agconnect-services.json")) {
            JSONObject node = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String[] keys = path.split("/");
            for (int i = 0; i < keys.length - 1; i++) {
                node = node.getJSONObject(keys[i]);
            }
            return node.optString(keys[keys.length - 1], null);
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
