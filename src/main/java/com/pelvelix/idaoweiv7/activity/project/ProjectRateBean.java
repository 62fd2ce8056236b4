/*
 * Holds one progress entry: the user who posted it, its creation time and its rate.
 */
package com.pelvelix.idaoweiv7.activity.project;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

/**
 * 项目进度对象
 */

public class ProjectRateBean {
    /**
     * Starts as an empty user so readers such as user.name never meet null.
     */
    public CommonUserBean user = new CommonUserBean();
    public String create_date;
    public String rate;

    public void setUser(CommonUserBean user) {
        // A null argument is replaced with an empty user, keeping the field non-null.
        this.user = user == null ? new CommonUserBean() : user;
    }
}
