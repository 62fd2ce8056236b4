/*
 * Holds one approval log entry; setUser replaces a null user with an empty CommonUserBean, so code
 * that reads user.name gets a non-null user through this setter.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

public class PlaceOrderApprovalLog {
    public int status;
    public CommonUserBean user = new CommonUserBean();
    public String create_date;
    public String remark;

    public void setUser(CommonUserBean user) {
        if(user == null) {
            this.user = new CommonUserBean();
        } else {
            this.user = user;
        }
    }
}
