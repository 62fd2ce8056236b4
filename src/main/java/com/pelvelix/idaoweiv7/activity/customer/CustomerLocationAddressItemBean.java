/*
 * Serializable value holder for one customer address, with its name, address, owning customer,
 * status and permission flags, and two longitude/latitude pairs stored as strings that default to
 * "0".
 */
package com.pelvelix.idaoweiv7.activity.customer;

import java.io.Serializable;

/**
 * 客户地址信息
 */
public class CustomerLocationAddressItemBean implements Serializable {

    public String location_id;
    public String name;
    public String address;
    public String customer_id;
    public int status;

    public int type;
    public int isCanDelete;
    public int isCanConfirm;

    /**
     * 经度
     */
    public String cs_lng = "0";
    /**
     * 纬度
     */
    public String cs_lat = "0";
    /**
     * 百度经度
     */
    public String bd_lng = "0";
    /**
     * 百度纬度
     */
    public String bd_lat = "0";
}
