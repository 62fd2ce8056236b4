/*
 * Holds one approval record's fields for every approval kind; ApplyInfoAdapter2 reads the fields
 * that match its kind code. Most string fields start as empty strings, while create_time, add_id,
 * payout_sum, type_name, add_datetime and clockOrderName start as null.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

/**
 * 审批详细信息-实体
 */
public class ApplyInfoBean {

    //基础（报销）
    public String payout_id = "0";

    //请假
    public String holidy_date = "";
    public String holidyDayCount = "";
    public String holidy_id = "";

    //出差
    public String cityname = "";
    public String fromcityname = "";
    public String daynum = "";
    public String go_date = "";
    public String go_time = "";
    public String travel_id = "";

    public String username = "";

    //汇报
    public String request_info = "";
    public String request_id = "";

    public String overtime_id = "";
    public String duration = "";
    public String start_time = "";
    public String end_time = "";
    public String overtime_datetime = "";

    //基础
    //时间
    public String create_time;
    //userId
    public String add_id;

    public String payout_sum;

    public String type_name;

    public String add_datetime;
    public String clockOrderName;

    //用户
    public CommonUserBean user = new CommonUserBean();

    /**
     * Replaces a null argument with an empty CommonUserBean, so user stays non-null when it is set
     * through this method.
     */
    public void setUser(CommonUserBean user) {
        if (user == null) {
            user = new CommonUserBean();
        }
        this.user = user;
    }
}
