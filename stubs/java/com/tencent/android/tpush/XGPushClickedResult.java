package com.tencent.android.tpush;

/** Stand-in for the Tencent push SDK's XGPushClickedResult: tells that a shown notification was tapped. */
public class XGPushClickedResult {

    XGPushClickedResult() {
    }
}
