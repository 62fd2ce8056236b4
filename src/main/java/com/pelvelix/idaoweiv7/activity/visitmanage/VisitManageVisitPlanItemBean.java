/*
 * Serializable holder for one visit plan entry: plan fields plus two nested location and contact
 * records, Basic and BasicVo, with identical fields. Both start as fresh instances, and their
 * setters swap in a new empty one for null. Code that sets them only through the setters therefore
 * never leaves basic or basicVo null.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import java.io.Serializable;

public class VisitManageVisitPlanItemBean implements Serializable {
    public Basic basic = new Basic();
    public BasicVo basicVo = new BasicVo();
    public String plan_id;
    public int type; //类型
    public String item_name; //名称
    public String related_username; //负责人
    public String checkin_time; //计划签到时间
    public String checkout_time; //计划签退时间
    public String target_desc; //目标描述
    public String plan_userid;

    /**
     * 列表类型，默认为0
     */
    public int plan_type = 0;

    public void setBasic(Basic basic) {
        if (basic == null) {
            basic = new Basic();
        }
        this.basic = basic;
    }

    public void setBasicVo(BasicVo basicVo) {
        if (basicVo == null) {
            basicVo = new BasicVo();
        }
        this.basicVo = basicVo;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing plan bean, as the field
     * initialisers above create them.
     */
    public class Basic implements Serializable {
        public String cs_location_id; //客户id
        public String cs_location_name; //客户名称
        public String customer_id; //联系人id
        public String customer_name; //联系人名称
        /**
         * Until set, the type defaults to 1 and both coordinates to the string "0".
         */
        public int cs_location_type = 1; //签到类型
        public String bd_lng = "0"; //签到经度
        public String bd_lat = "0"; //签到纬度
    }

    public class BasicVo implements Serializable {
        public String cs_location_id; //客户id
        public String cs_location_name; //客户名称
        public String customer_id; //联系人id
        public String customer_name; //联系人名称
        public int cs_location_type = 1; //签到类型
        public String bd_lng = "0"; //签到经度
        public String bd_lat = "0"; //签到纬度
    }
}
