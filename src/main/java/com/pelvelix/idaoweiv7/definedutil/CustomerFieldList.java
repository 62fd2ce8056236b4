package com.pelvelix.idaoweiv7.definedutil;

import java.util.ArrayList;
import java.util.List;

/**
 **用于获取客户的字段名，目前有东西：
 * cs_Industry:客户行业
 * cs_id：客户编号
 * customer_type：客户类别
 * level：客户级别
 * customer_contacts：就是customer_contacts字段
 * cs_tele：客户电话
 * cs_fax：客户传真
 * cs_intro：客户简介
 * customer_logo：客户logo
 * cs_website：客户网址
 * cs_employ：客户员工数
 * cs_income：预计年收入
 * remark：备注
 * area_id：地区id
 * center_id：所属事业部id
 * code：客户编号
 *
 *
 * **/

public class CustomerFieldList {
    /**
     * Starts empty. getFieldNames adds the names to this same list and returns it rather than a
     * copy.
     */
    private List<String> fieldNames = new ArrayList<>();

    //获取fieldName列表
    public List<String> getFieldNames(){
        //cs_Industry:客户行业
         fieldNames.add("cs_Industry");
        //cs_id：客户编号
         fieldNames.add("cs_id");
        //customer_type：客户类别
         fieldNames.add("customer_type");
        //level：客户级别
         fieldNames.add("level");
        //customer_contacts：就是customer_contacts字段
         fieldNames.add("customer_contacts");
        //cs_tele：客户电话
         fieldNames.add("cs_tele");
        // cs_fax：客户传真
         fieldNames.add("cs_fax");
        //cs_intro：客户简介
         fieldNames.add("cs_intro");
        //customer_logo：客户logo
        fieldNames.add("customer_logo");
        //cs_website：客户网址
        fieldNames.add("cs_website");
        //cs_employ：客户员工数
       fieldNames.add("cs_employ");
        //cs_income：预计年收入
         fieldNames.add("cs_income");
        //remark：备注
         fieldNames.add("remark");
        //area_id：地区id
        fieldNames.add("area_id");
        //center_id：所属事业部id
        fieldNames.add("center_id");
        //code：客户编号
        fieldNames.add("code");
        // After the first call on a new instance, the list holds 16 names in the order added
        // above. Both cs_id and code are labelled 客户编号.
        return fieldNames;
    }

}
