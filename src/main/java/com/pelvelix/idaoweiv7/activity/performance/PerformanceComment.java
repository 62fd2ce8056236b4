/*
 * Holds one comment on a performance record: text, id, time and author; setUser substitutes an
 * empty CommonUserBean for null so the author is never null.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

public class PerformanceComment {
    public String content; //评论内容
    public String comment_id;    //评论ID
    public String create_time; //评论时间
    public CommonUserBean user = new CommonUserBean();        //评论人信息

    public void setUser(CommonUserBean user) {
        this.user = user == null ? new CommonUserBean() : user;
    }
}
