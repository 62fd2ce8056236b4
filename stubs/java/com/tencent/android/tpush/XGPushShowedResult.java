/* Stand-in for the Tencent push SDK's XGPushShowedResult: tells that a notification was shown. */
package com.tencent.android.tpush;

public class XGPushShowedResult {

    XGPushShowedResult() {
    }
}
