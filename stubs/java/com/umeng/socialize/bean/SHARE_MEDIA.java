/* Stand-in for the Umeng share SDK's SHARE_MEDIA: the platforms the app shares to, with the app that serves each. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    SINA("com.sina.weibo");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    /** Package of the platform's app. */
    public String getPackageName() {
        return packageName;
    }
}
