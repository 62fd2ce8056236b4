/*
 * Serializable holder for one question's details, with its attachments, alerted users, tags,
 * author and counts. List and author fields start non-null, and each setter replaces a null
 * argument with an empty list or a fresh CommonUserBean, so readers can iterate and dereference
 * them without null checks.
 */
package com.pelvelix.idaoweiv7.activity.quora;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuoraInfoBean implements Serializable {
    public String quora_id, title, content;
    public int is_alert, is_follow;
    public List<AttachFileBean> files = new ArrayList<>(); // 附件列表
    public String alert_uids;
    /**
     * Parsed user entries; alert_uids keeps the raw string form.
     */
    public List<CommonUserBean> alertUsers = new ArrayList<>();
    public ArrayList<QuoraTagBean> tagList = new ArrayList<>(); // 标签列表
    public String create_date;
    public String follow_uids;
    public CommonUserBean user = new CommonUserBean(); // 用户信息
    public int follow_count, reply_count;


    public void setAlertUsers(List<CommonUserBean> alertUsers) {
        if (alertUsers == null) alertUsers = new ArrayList<CommonUserBean>();
        this.alertUsers = alertUsers;
    }

    public void setFiles(List<AttachFileBean> files) {
        if (files == null) files = new ArrayList<AttachFileBean>();
        this.files = files;
    }

    public void setTagList(ArrayList<QuoraTagBean> tagList) {
        if (tagList == null) tagList = new ArrayList<QuoraTagBean>();
        this.tagList = tagList;
    }

    public void setUser(CommonUserBean user) {
        if (user == null) user = new CommonUserBean();
        this.user = user;
    }

}
