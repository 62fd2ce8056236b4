/*
 * Holds one contract-level account record with identifiers, title, amounts, a signing user and a
 * customer. The constructor and both setters keep signUser and customer pointing at an object,
 * replacing null with a fresh empty one.
 */
package com.pelvelix.idaoweiv7.activity.account;

import com.pelvelix.idaoweiv7.activity.sales.CommonCustomerBean;

 public class AccountBean {

    public String contract_id;           //合同ID
    public String start_date;
    public String title;
    public SignUserBean signUser;
    public CommonCustomerBean customer;
    public double real_sum;
    public int loginUserIsInputUser;

    /**
     * This is an inner (non-static) class, so each instance is bound to an enclosing AccountBean,
     * as happens in the constructor.
     */
    public class SignUserBean{
        public String user_id;
        public String name;
    }

    public AccountBean() {
        this.real_sum  = 0;
        this.pay_sum  = 0;
        this.signUser = new SignUserBean();
        this.customer = new CommonCustomerBean();
    }

    public void setCustomer(CommonCustomerBean customer) {
        if(customer == null){
            this.customer = new CommonCustomerBean();
        }else {
            this.customer = customer;
        }
    }

    public void setSignUser(SignUserBean signUser) {
        if(signUser == null){
            this.signUser = new SignUserBean();
        }else {
            this.signUser = signUser;
        }
    }

    public double pay_sum;
}
