/*
 * Holds one vote record with its creator, times and three int flags, keeping user non-null through
 * the constructor and setUser so readers can use it without a null check.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

public class VoteBean{

    public String vote_id;
    public  CommonUserBean user;
    public String create_time;

    public VoteBean(){
        user = new CommonUserBean();
        isRemind = 0;
        isOver = 0;
        isNotice = 0;
    }
    public void setUser(CommonUserBean user) {
        this.user = user == null ? new CommonUserBean() : user;
    }
    public String title;
    public String stop_time;
    public int isOver;
    public int isRemind;
    public int isNotice;
}
