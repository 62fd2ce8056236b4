/*
 * Holds one customer visit record as public fields: check-in date and time, check-out time, visit
 * type, a duration text, the customer's id and name, visit counts, a location and summary strings.
 * The constructor creates empty nested objects, and each setter swaps a null argument for a new
 * empty instance. Readers such as the adapter can therefore dereference basicVo, cus_visit_info
 * and customerLocationMap without null checks.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import com.pelvelix.idaoweiv7.activity.visit.CustomerLocationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户拜访记录
 */
public class CustomerVisitRecord {

    public String checkin_time;//客户拜访时间

    public String checkin_date;

    public CustomerBasicInfo basicVo;//客户基本信息

    public VisitCountInfo cus_visit_info;//客户统计

    public CustomerLocationBean customerLocationMap;//客户地标

    public List<String> customerInfo;//当前客户汇总信息

    public String durationDesc;//拜访时长描述

    /**
     * Defaults to 1, which the adapter renders as a time range with a duration.
     */
    public int visit_type = 1;//客户拜访类型

    public String checkout_time;

    public CustomerVisitRecord(){
        basicVo = new CustomerBasicInfo();
        cus_visit_info = new VisitCountInfo();
        customerLocationMap = new CustomerLocationBean();
        customerInfo = new ArrayList<>();
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing CustomerVisitRecord.
     */
    public class CustomerBasicInfo{

        public String customer_id;//客户id

        public String customer_name;//客户名称
    }

    /**
     * All three counts start at 0, so a missing count adds nothing to the adapter's total.
     */
    class VisitCountInfo{//客户统计

        public int vphonecount = 0;

        public int visitcount = 0;

        public int vordercount = 0;

        public String sumduration;//拜访时长统计

        public VisitCountInfo() {}
    }

    /**
     * A null value is replaced by an empty object to keep the non-null rule set up by the
     * constructor.
     */
    public void setBasicVo(CustomerBasicInfo basicVo) {
        this.basicVo = basicVo == null?new CustomerBasicInfo():basicVo;
    }

    public void setCus_visit_info(VisitCountInfo cus_visit_info) {
        this.cus_visit_info = cus_visit_info == null?new VisitCountInfo():cus_visit_info;
    }

    public void setCustomerInfo(List<String> customerInfo) {
        this.customerInfo = customerInfo == null?new ArrayList<>():customerInfo;
    }

    public void setCustomerLocationMap(CustomerLocationBean customerLocationMap) {
        this.customerLocationMap = customerLocationMap == null?new CustomerLocationBean():customerLocationMap;
    }
}
