/* Stand-in for the Tencent push SDK's XGPushRegisterResult: the token a registration gave. */
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private final String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
