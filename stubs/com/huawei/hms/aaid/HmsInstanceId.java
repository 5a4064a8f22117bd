// Stand-in for Huawei's HMS push SDK (see README). The token is made once per install.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private final Context mContext;

    private HmsInstanceId(Context context) {
        mContext = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context.getApplicationContext());
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("no app id: agconnect-services.json lacks client/app_id");
        }
        SharedPreferences preferences = mContext.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
        String token = preferences.getString(appId + scope, null);
        if (token == null) {
            // Made on the phone as 32 hex chars, unlike HMS, whose tokens come from its push
            // servers.
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(appId + scope, token).apply();
        }
        return token;
    }
}
