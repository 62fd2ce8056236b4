/*
 * Stand-in for the Tencent push SDK's XGPushBaseReceiver: a BroadcastReceiver that hands what the
 * push service sends to the app's callbacks. A pass-through message comes as ACTION_PUSH_MESSAGE
 * with its text in EXTRA_CONTENT; every answer to an operation comes as ACTION_FEEDBACK with
 * EXTRA_OPERATION, EXTRA_ERROR_CODE and, as fits, EXTRA_TOKEN or EXTRA_TAG_NAME. The app's
 * receiver is declared for both actions.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";

    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_OPERATION = "operation";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TAG_NAME = "tagName";
    /** The account or attribute an operation was about. */
    public static final String EXTRA_NAME = "name";

    public static final String OPERATION_REGISTER = "register";
    public static final String OPERATION_UNREGISTER = "unregister";
    public static final String OPERATION_SET_TAG = "setTag";
    public static final String OPERATION_DELETE_TAG = "deleteTag";
    public static final String OPERATION_NOTIFICATION_CLICKED = "notificationClicked";
    public static final String OPERATION_NOTIFICATION_SHOWED = "notificationShowed";
    public static final String OPERATION_SET_ACCOUNT = "setAccount";
    public static final String OPERATION_DELETE_ACCOUNT = "deleteAccount";
    public static final String OPERATION_SET_ATTRIBUTE = "setAttribute";
    public static final String OPERATION_DELETE_ATTRIBUTE = "deleteAttribute";

    /** A feedback broadcast for this app's receiver. */
    static Intent feedback(Context context, String operation, int errorCode) {
        Intent intent = new Intent(ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_OPERATION, operation);
        intent.putExtra(EXTRA_ERROR_CODE, errorCode);
        return intent;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_CONTENT)));
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction()) || intent.getStringExtra(EXTRA_OPERATION) == null) {
            return;
        }
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String tagName = intent.getStringExtra(EXTRA_TAG_NAME);
        String name = intent.getStringExtra(EXTRA_NAME);
        switch (intent.getStringExtra(EXTRA_OPERATION)) {
            case OPERATION_REGISTER:
                onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
                break;
            case OPERATION_UNREGISTER:
                onUnregisterResult(context, errorCode);
                break;
            case OPERATION_SET_TAG:
                onSetTagResult(context, errorCode, tagName);
                break;
            case OPERATION_DELETE_TAG:
                onDeleteTagResult(context, errorCode, tagName);
                break;
            case OPERATION_NOTIFICATION_CLICKED:
                onNotificationClickedResult(context, new XGPushClickedResult());
                break;
            case OPERATION_NOTIFICATION_SHOWED:
                onNotificationShowedResult(context, new XGPushShowedResult());
                break;
            case OPERATION_SET_ACCOUNT:
                onSetAccountResult(context, errorCode, name);
                break;
            case OPERATION_DELETE_ACCOUNT:
                onDeleteAccountResult(context, errorCode, name);
                break;
            case OPERATION_SET_ATTRIBUTE:
                onSetAttributeResult(context, errorCode, name);
                break;
            case OPERATION_DELETE_ATTRIBUTE:
                onDeleteAttributeResult(context, errorCode, name);
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attribute);
}
