/*
 * Holds one customer's id, name, read flag, formatted funds and owner list. setCustomerUserList
 * also copies each owner's name into belongList.
 */
package com.pelvelix.idaoweiv7.activity.account;

import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：CustomerBean
 */
public class CustomerBean {
    public String customer_id;             // 客户ID
    public String customer_name;           // 客户名称
    public int isread = 1;                // 标记 1，已阅读；0，未阅读
    public String surplus_total;           // 客户资金
    public List<CustomerUserBean> customerUserList = new ArrayList<>(); // 归属人列表
    public List<String> belongList = new ArrayList<>();           // 归属人名称列表

    /**
     * A null argument becomes an empty list. belongList is appended to, never cleared, so a second
     * call adds the names again.
     */
    public void setCustomerUserList(List<CustomerUserBean> users) {
        if(users == null) {
            users = new ArrayList<>();
        }
        customerUserList = users;
        if(users.size() != 0) {
            for(int i=0; i<users.size(); i++) {
                belongList.add(users.get(i).name);
            }
        }
    }

    public void setSurplus_total(String total) {
        // If formatDecimal throws, the raw string is stored unchanged.
        try {
            surplus_total = AppUtils.formatDecimal(total);
        } catch (Exception e) {
            e.printStackTrace();
            surplus_total = total;
        }
    }

    public class CustomerUserBean {
        public String name;
    }
}
