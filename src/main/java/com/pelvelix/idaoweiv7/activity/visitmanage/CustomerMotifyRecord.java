/*
 * Public-field record of one customer location change, read directly by
 * CustomerMotifyRecordAdapter and VisitRecordAdapter.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

/**
 * 回访管理-客户位置变更记录对应的实体类
 */

public class CustomerMotifyRecord {

    public String user_name;         //修改人名字
    public String update_date;        //修改时间
    public String obj_id;             //客户id
    public String obj_name;           //客户名字
}
