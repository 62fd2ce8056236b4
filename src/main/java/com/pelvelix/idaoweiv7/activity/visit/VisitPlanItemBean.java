/*
 * Holds one visit plan as parsed from the server, with customer and location details nested in
 * Basic and the acting user in doUser. It is Serializable so lists of plans can travel as intent
 * extras. The two setters swap a null for a fresh empty object, so basic and doUser are never left
 * null through them.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;

public class VisitPlanItemBean implements Serializable {

    public String plan_id;// 客户拜访计划ID

    public String plan_userid;// 拜访计划用户

    public String plan_date; // 拜访计划日期

    public String item_id; // 拜访任务类型ID

    public String item_name;// 拜访任务类型名称

    public String target_desc;// 拜访任务描述

    public int plan_status = 0; // 拜访计划状态

    public int plan_type = 0;// 拜访计划类型

    public String related_userids;// 相关人员ID

    public String related_username;// 相关人员名称

    public Basic basic = new Basic();//对应响应参数的basic字段

    public CommonUserBean doUser = new CommonUserBean();//对应响应参数的doUser字段

    public class Basic implements Serializable {
        public String customer_id; // 客户ID

        public String customer_name;// 客户名称

        public String cs_location_id;// 地址ID

        public String cs_location_name;// 地址名称

        public int cs_location_type = 1;// 地址类型

        public String address; // 地址

        /**
         * Coordinates are kept as strings and default to "0"; the location type defaults to 1.
         */
        public String bd_lng = "0"; // 经度

        public String bd_lat = "0"; // 纬度

        public String cs_lat = "0"; // 客户纬度

        public String cs_lng = "0"; // 客户经度

    }

    public void setBasic(Basic basic) {
        this.basic = basic == null ? new Basic() : basic;
    }

    public void setDoUser(CommonUserBean doUser) {
        this.doUser = doUser == null ? new CommonUserBean() : doUser;
    }
}
