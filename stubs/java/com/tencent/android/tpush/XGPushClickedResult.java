/* Stand-in for the Tencent push SDK's XGPushClickedResult: tells that a shown notification was tapped. */
package com.tencent.android.tpush;

public class XGPushClickedResult {

    XGPushClickedResult() {
    }
}
