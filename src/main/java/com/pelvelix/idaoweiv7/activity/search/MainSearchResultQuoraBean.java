/*
 * Holds one Q&A search result; tapping the row passes quora_id as "id" to the question screen.
 */
package com.pelvelix.idaoweiv7.activity.search;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;

/**
 * 描述：动态搜索结果-问答
 */
public class MainSearchResultQuoraBean implements Serializable {
    public String create_date; // 发布日期
    /**
     * Starts as an empty bean and the setter maps null to a new one, so readers of the publisher
     * do not meet null when the value is set this way.
     */
    public CommonUserBean user = new CommonUserBean(); //发布人
    public String title;// 标题
    public String quora_id;  // 问答id

    public void setUser(CommonUserBean user) {
        this.user = user == null ? new CommonUserBean() : user;
    }
}
