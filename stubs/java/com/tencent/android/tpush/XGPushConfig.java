/*
 * Stand-in for the Tencent push SDK's XGPushConfig: keeps the push settings (the other phone
 * makers' channels and their keys) and this device's token in the app's preferences.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class XGPushConfig {

    private static final String PREFERENCES = "xg_push_config";

    private XGPushConfig() {
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** This device's token: made once, then kept. */
    static synchronized String token(Context context) {
        String token = preferences(context).getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences(context).edit().putString("token", token).apply();
        }
        return token;
    }

    public static void enableOtherPush(Context context, boolean enable) {
        preferences(context).edit().putBoolean("other_push", enable).apply();
    }

    public static void setMiPushAppId(Context context, String appId) {
        preferences(context).edit().putString("mi_app_id", appId).apply();
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        preferences(context).edit().putString("mi_app_key", appKey).apply();
    }

    public static void setMzPushAppId(Context context, String appId) {
        preferences(context).edit().putString("mz_app_id", appId).apply();
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        preferences(context).edit().putString("mz_app_key", appKey).apply();
    }

    public static void setOppoPushAppId(Context context, String appId) {
        preferences(context).edit().putString("oppo_app_id", appId).apply();
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
        preferences(context).edit().putString("oppo_app_key", appKey).apply();
    }
}
