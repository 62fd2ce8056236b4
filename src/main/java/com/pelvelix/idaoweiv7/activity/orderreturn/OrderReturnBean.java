/*
 * Holds an order record's identifiers, dates and flags plus nested user and customer objects, and
 * keeps both nested objects non-null so callers can read their fields without checks.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

public class OrderReturnBean {
    public String order_id;             // 订单ID
    public String back_id;
    public String back_date;
    public int ischange;
    public int status;
    public UserBean user = new UserBean();
    public CustomerBean customer = new CustomerBean();
    public class UserBean
    {
        public String name;
    }
    public class CustomerBean
    {
        public String customer_name;        // 名称
        public String address;
    }

    public void setCustomer(CustomerBean customer) {
        // A null argument is replaced by an empty CustomerBean, so customer.customer_name reads as
        // null instead of throwing.
        if(customer == null)
        {
            this.customer = new CustomerBean();
        }
        else {
            this.customer = customer;
        }
    }

    public void setUser(UserBean user) {
        if(user == null)
        {
            this.user = new UserBean();
        }
        else {
            this.user = user;
        }
    }
}
