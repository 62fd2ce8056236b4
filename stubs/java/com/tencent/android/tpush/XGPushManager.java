/*
 * Stand-in for the Tencent push SDK's XGPushManager. There is no push service: registering gives
 * this device's kept token and setting a tag records it, and each answers, as the SDK does, with a
 * broadcast to the app's XGPushBaseReceiver.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public final class XGPushManager {

    private XGPushManager() {
    }

    public static void registerPush(Context context) {
        Intent intent = XGPushBaseReceiver.feedback(context, XGPushBaseReceiver.OPERATION_REGISTER, 0);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, XGPushConfig.token(context));
        context.sendBroadcast(intent);
    }

    public static void setTag(Context context, String tagName) {
        Set<String> tags = new HashSet<>(XGPushConfig.preferences(context).getStringSet("tags", new HashSet<>()));
        tags.add(tagName);
        XGPushConfig.preferences(context).edit().putStringSet("tags", tags).apply();
        Intent intent = XGPushBaseReceiver.feedback(context, XGPushBaseReceiver.OPERATION_SET_TAG, 0);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TAG_NAME, tagName);
        context.sendBroadcast(intent);
    }
}
