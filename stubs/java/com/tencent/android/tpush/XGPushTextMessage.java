/* Stand-in for the Tencent push SDK's XGPushTextMessage: a pass-through message and its content. */
package com.tencent.android.tpush;

public class XGPushTextMessage {

    private final String content;

    XGPushTextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
