// Stand-in for Xiaomi's MiPush SDK (see README). It plays the MiPush service: the
// registration id is made once per install and handed to the app's receiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    static final String EXTRA_COMMAND = "command";

    public static void registerPush(Context context, String appId, String appKey) {
        // appId and appKey are unused; the id is made on the phone and broadcast at once, where
        // MiPush gets it from its server.
        SharedPreferences preferences = preferences(context);
        String regId = preferences.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("reg_id", regId).apply();
        }
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, ErrorCode.SUCCESS,
                Collections.singletonList(regId));
        context.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(context.getPackageName())
                .putExtra(EXTRA_COMMAND, result));
    }

    public static void enablePush(Context context) {
        // push is always on here
    }

    /**
     * Kept only on the phone and the category is ignored, unlike MiPush, which sets aliases on its
     * server.
     */
    public static void setAlias(Context context, String alias, String category) {
        Set<String> aliases = new HashSet<>(preferences(context).getStringSet("aliases", new HashSet<String>()));
        aliases.add(alias);
        preferences(context).edit().putStringSet("aliases", aliases).apply();
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<>(preferences(context).getStringSet("aliases", new HashSet<String>()));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }
}
