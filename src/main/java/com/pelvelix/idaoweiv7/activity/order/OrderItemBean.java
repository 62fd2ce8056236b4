/*
 * Order summary data as a Serializable object with public fields that callers read and write
 * directly. Setters exist only where a value is normalized: null customer, user and extInfo are
 * replaced with empty objects, and order_sum is formatted. The nested Customer, User and ExtInfo
 * types are non-static inner classes.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.util.AppUtils;

import java.io.Serializable;

public class OrderItemBean implements Serializable{
    public String order_id;
    public String order_date;
    /**
     * The default "0" stays raw; only values passed through setOrder_sum are formatted.
     */
    public String order_sum = "0";
    /**
     * Unlike order_sum, the received amount is kept as a double.
     */
    public double real_sum = 0;
    public String send_date;
    public int ischange = 0;
    public int status = 0;
    public String send_address;
    public int order_type = 0;
    /**
     * Both coordinate pairs default to the string "0", not null, so callers that parse them get 0
     * when nothing was set.
     */
    public String lng = "0";  //客户经度
    public String lat = "0";  //客户纬度
    public String bd_lng = "0";  //百度经度
    public String bd_lat = "0";  //百度纬度
    public Customer customer = new Customer();
    public User user = new User();
    public String contacts;//联系电话
    public String distanceMemo;
    public int haveAllotCount = 0;
    public int notAllotCount = 0;
    public int isReviewUser = 0;

    public void setCustomer(Customer customer) {
        // Replacing null with an empty Customer means code that calls customer.customer_name after
        // this setter never gets a NullPointerException from customer being null.
        this.customer = customer == null ? new Customer() : customer;
    }

    public void setOrder_sum(String order_sum) {
        // null and empty strings are stored unchanged; any other value goes through formatDecimal.
        this.order_sum = TextUtils.isEmpty(order_sum) ? order_sum : AppUtils.formatDecimal(order_sum);
    }

    public void setUser(User user) {
        this.user = user == null ? new User() : user;
    }

    /**
     * As a non-static inner class, each Customer holds a hidden reference to its enclosing
     * OrderItemBean, and serializing a Customer also writes that enclosing object.
     */
    public class Customer implements Serializable {
        public String customer_id;
        public String area_name;
        public String customer_name;
        public String code;
        public String area_id;
        public String address;
        public String cs_lat = "0";
        public String cs_lng = "0";
        public String bd_lng = "0";
        public String bd_lat = "0";
    }

    public class User implements Serializable {
        public String name;
        public ExtInfo extInfo = new ExtInfo();

        /**
         * Same null-to-empty rule as setUser, so user.extInfo.photo can be read without a null
         * check after this setter runs.
         */
        public void setExtInfo(ExtInfo extInfo) {
            this.extInfo = extInfo == null ? new ExtInfo() : extInfo;
        }

        public class ExtInfo implements Serializable {
            public String photo;
        }
    }
}
