/*
 * Holds one daily-report search result, with its ids, dates and owning user, and can be
 * serialized.
 */
package com.pelvelix.idaoweiv7.activity.search;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;

/**
 * 日报搜索结果数据模型类
 */
public class MainSearchResultDailySummeryBean implements Serializable {
    public String daily_id;
    public String daily_date;
    public String user_id;
    public String create_date;
    public CommonUserBean user = new CommonUserBean();

    public void setUser(CommonUserBean user) {
        // A null argument becomes an empty CommonUserBean, so user stays non-null unless the field
        // is assigned directly.
        this.user = user == null ? new CommonUserBean() : user;
    }
}
