package com.tencent.android.tpush;

/** Stand-in for the Tencent push SDK's XGPushShowedResult: tells that a notification was shown. */
public class XGPushShowedResult {

    XGPushShowedResult() {
    }
}
