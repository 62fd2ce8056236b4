/*
 * Serializable holder for an app update: version, links, memo and a forced-update flag string.
 */
package com.pelvelix.idaoweiv7.activity.init;

import java.io.Serializable;

/**
 * 更新模块
 */

public class UpdateBean implements Serializable {
    public String version;
    public String url;
    public String memo;
    public String download_url;
    public String ismust;//是否强制更新
}
