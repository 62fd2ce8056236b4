package com.pelvelix.idaoweiv7.activity.search;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;

/**
 * 描述：动态搜索结果-拜访记录
 */
public class MainSearchResultVisitRecordBean implements Serializable {
    public String customer_id;   // 客户id
    public String customer_name; // 客户名称
    public String checkin_date;  // 拜访日期
    public CommonUserBean visitUser = new CommonUserBean(); // 拜访人

    public void setVisitUser(CommonUserBean visitUser) {
        // A null user becomes an empty bean, so the owner check in onItemClick can read user_id.
        this.visitUser = visitUser == null ? new CommonUserBean() : visitUser;
    }
}
