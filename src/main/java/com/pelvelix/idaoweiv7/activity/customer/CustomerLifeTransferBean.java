/*
 * Serializable holder of transfer fields and a user object, which the field initializer and setter
 * keep non-null.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;

public class CustomerLifeTransferBean implements Serializable{

    public int transfer_type;
    public String be_u_names;
    public String operate_date;
    public int set_type;
    public CommonUserBean user = new CommonUserBean();

    public void setUser(CommonUserBean user) {
        // null becomes a new empty user.
        this.user = user == null?new CommonUserBean():user;
    }
}
