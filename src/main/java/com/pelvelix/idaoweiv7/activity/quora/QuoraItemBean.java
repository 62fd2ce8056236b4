/*
 * Serializable row model for one question in the list. The tag list and the user start non-null,
 * and both setters replace a null argument with an empty value, so adapters can read them without
 * null checks.
 */
package com.pelvelix.idaoweiv7.activity.quora;

import java.io.Serializable;
import java.util.ArrayList;

public class QuoraItemBean implements Serializable {
    public String quora_id, title, content;
    public int isread = 0;
    public int is_new_alert = 0, is_new_follow_reply = 0;
    public ArrayList<QuoraTagBean> tagList = new ArrayList<>(); // 标签列表
    public CommonUserBean user = new CommonUserBean();
    /**
     * reply_count is kept as a String here.
     */
    public String create_date, reply_count;

    public void setTagList(ArrayList<QuoraTagBean> tagList) {
        if (tagList == null) tagList = new ArrayList<QuoraTagBean>();
        this.tagList = tagList;
    }

    public void setUser(CommonUserBean user) {
        if (user == null) user = new CommonUserBean();
        this.user = user;
    }

}
