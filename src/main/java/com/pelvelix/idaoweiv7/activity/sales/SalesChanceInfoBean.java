/*
 * Holds the full detail of one sales chance, as parsed from a server response, together with
 * nested types for competitors and change-log entries. It is passed between screens as a
 * Serializable intent extra. Its object and list fields start non-null, and the setters keep them
 * non-null by swapping a null argument for an empty instance; direct field assignment bypasses
 * that guard. setHaveUsers also derives the name and haveUsersId strings from the user list, so
 * those two strings are refreshed only when the list goes through that setter.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SalesChanceInfoBean implements Serializable {

    /**
     * Fixing the id keeps the serialized form stable when this class is recompiled, so a bean put
     * in an intent extra can still be read back.
     */
    public static final long serialVersionUID = 1L;
    public String          chance_id;
    public int             status;
    public String          title;
    public String          sale_amount;
    public String          sale_stage;
    public String          chance_type;
    public String          chance_source;
    public String          chance_time;
    public String          sign_date;
    public String          content;
    public String          create_date;
    public String          stageName;
    public String          chanceTypeName;
    public String          sourceName;
    /**
     * Comma-joined user ids, built by setHaveUsers in the same order as name, so the n-th id
     * belongs to the n-th name.
     */
    public String          haveUsersId;
    public String          opponent;
    /**
     * The detail fragment shows this value as the owner text.
     */
    public String          name;     // 名字集合
    public String          friend;
    public List<Opponents> opponents = new ArrayList<>();
    
    /**
     * A null list becomes an empty one, so callers can iterate opponents without a null check.
     */
    public void setOpponents(List<Opponents> opponents) {
        if (opponents == null) {
            opponents = new ArrayList<>();
        }
        this.opponents = opponents;
    }

    /**
     * As a non-static inner class, each instance keeps a reference to its enclosing bean, and that
     * bean is serialized along with it.
     */
    public class Opponents implements Serializable{
        public String opponent_id;  //竞争对手id
        public String title;    //竞争对手name
    }
    public CommonCustomerBean c_customer = new CommonCustomerBean();
    public List<CommonUserBean> haveUsers = new ArrayList<>();
    public List<ChangeLog>      changeLog = new ArrayList<>();

    /**
     * Like Opponents, each entry is tied to its enclosing bean; setUser keeps user non-null.
     */
    public class ChangeLog implements Serializable
    {
        public CommonUserBean user = new CommonUserBean();
        public String         create_date;
        public String infoName;

        public void setUser(CommonUserBean user) {
            if (user == null) {
                user = new CommonUserBean();
            }
            this.user = user;
        }
    }

    public List<ContactItemBean> connectionBasicList  = new ArrayList<>();
    public List<AttachFileBean>  files                = new ArrayList<>();
    public CommonUserBean        publishUser          = new CommonUserBean();

    public void setC_customer(CommonCustomerBean c_customer) {
        if (c_customer == null) {
            c_customer = new CommonCustomerBean();
        }
        this.c_customer = c_customer;
    }

    public void setChangeLog(List<ChangeLog> changeLog) {
        if (changeLog == null) {
            changeLog = new ArrayList<>();
        }
        this.changeLog = changeLog;
    }

    public void setConnectionBasicList(List<ContactItemBean> connectionBasicList) {
        if (connectionBasicList == null) {
            connectionBasicList = new ArrayList<>();
        }
        this.connectionBasicList = connectionBasicList;
    }

    public void setFiles(List<AttachFileBean> files) {
        if (files == null) {
            files = new ArrayList<>();
        }
        this.files = files;
    }

    /**
     * Only users with a non-empty user_id are joined, each followed by a comma, and the text from
     * the last comma on is cut away. For users A (id 5), B (no id) and C (id 7), name becomes
     * "A,C" and haveUsersId becomes "5,7". When no user has an id, both strings keep their
     * previous values, but the list is still replaced.
     */
    public void setHaveUsers(List<CommonUserBean> haveUsers) {
        if (haveUsers == null) {
            haveUsers = new ArrayList<>();
        }
        StringBuilder userIds = new StringBuilder();
        StringBuilder userNames = new StringBuilder();
        for (int i = 0; i < haveUsers.size(); i++) {
            if(!TextUtils.isEmpty(haveUsers.get(i).user_id)){
                userNames.append(haveUsers.get(i).name);
                userNames.append(",");
                userIds.append(haveUsers.get(i).user_id);
                userIds.append(",");
            }
        }
        if(!TextUtils.isEmpty(userIds)){
            this.name = userNames.substring(0,userNames.lastIndexOf(","));
            this.haveUsersId = userIds.substring(0,userIds.lastIndexOf(","));
        }
        this.haveUsers = haveUsers;
    }

    public void setPublishUser(CommonUserBean publishUser) {
        if (publishUser == null) {
            publishUser = new CommonUserBean();
        }
        this.publishUser = publishUser;
    }
    /**
     * Stores the value returned by AppUtils.formatDecimal, not the raw string. SalesChanceItemBean
     * does the same, so the amount that fillViews copies across has the same form in both beans.
     */
    public void setSale_amount(String sale_amount) {
        this.sale_amount = AppUtils.formatDecimal(sale_amount);
    }
}
