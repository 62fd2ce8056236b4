/*
 * Data holder for one review of a customer, with the reviewing user and whether it passed.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

/**
 * 复核
 */
public class CustomerConfirmBean {
    public long confirm_id;
    /**
     * 0 is shown as refused by CustomerConfirmReviewAdapter; any other value is shown as passed.
     */
    public int is_confirm = 0;
    public long customer_id;
    public int user_id;
    public String create_time;
    public String memo;
    public CommonUserBean confirmUser = new CommonUserBean();

    public void setConfirmUser(CommonUserBean confirmUser)
    {
        // A null argument is replaced with an empty CommonUserBean, so this setter never leaves
        // confirmUser null.
        if (confirmUser == null)
        {
            this.confirmUser = new CommonUserBean();
            return;
        }
        this.confirmUser = confirmUser;
    }
}
