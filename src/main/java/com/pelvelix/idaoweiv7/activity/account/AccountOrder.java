/*
 * A plain data holder for one order: its id, its date, two sums that start at zero, and a nested
 * user record.
 */
package com.pelvelix.idaoweiv7.activity.account;

/** 订单**/
public class AccountOrder {

    public String order_id;
    public String order_date;
    public double order_sum = 0;
    public double income_sum = 0;
    public OrderUser user = new OrderUser();

    public void setUser(OrderUser user) {
        // A null argument becomes an empty OrderUser, so anything that goes through this setter
        // leaves user non-null.
        this.user = user == null ? new OrderUser() : user;
    }

    public class OrderUser {
        public String user_id;
        public String name;
    }
}
