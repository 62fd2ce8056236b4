/*
 * Holds one serializable reply record: its text, date, ids, sender with photo, attached files, and
 * a send status that starts at 1. The files list and the sender object are never null after
 * construction, and both setters keep them that way.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 陪访回复字段Bean列表item对象
 */
public class VisitReplyItemBean implements Serializable{
    public String content;
    public String reply_date;
    public String reply_id;
    public String reply_userid;
    public List<AttachFileBean> files = new ArrayList<>();
    public ReplyUser reply_user = new ReplyUser();

    public int isSend = 1;//受否正在发送 0成功 1正在发送 -1发送失败

    /**
     * ReplyUser and ExtInfo are non-static inner classes with package-private constructors, so an
     * instance can only be created through an enclosing bean, as the field initializers here do.
     */
    public class ReplyUser implements Serializable{
        public String user_id;
        public String name;
        public ExtInfo extInfo = new ExtInfo();

        ReplyUser() {}

        public class ExtInfo implements Serializable{
            public String photo;

            ExtInfo() {}
        }
    }

    /**
     * A null argument is replaced by a new empty list, so callers can iterate files without a null
     * check.
     */
    public void setFiles(List<AttachFileBean> files) {
        this.files = files;
        if (files == null) this.files = new ArrayList<>();
    }

    public void setReply_user(ReplyUser reply_user) {
        this.reply_user = reply_user;
        if (reply_user == null) this.reply_user = new ReplyUser();
    }
}
