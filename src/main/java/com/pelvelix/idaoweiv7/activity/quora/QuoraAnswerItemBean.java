package com.pelvelix.idaoweiv7.activity.quora;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 乾货回答列表项Bean（回答详情、我答的列表）
 */
public class QuoraAnswerItemBean implements Serializable {
    public String reply_id, content, reply_date;
    public CommonUserBean reply_user = new CommonUserBean(); // 回答人
    public List<AttachFileBean> files = new ArrayList<>(); // 附件列表
    /**
     * assist_uids and assist_unames are comma-joined lists of the users who liked the answer.
     */
    public int assist_count, is_assist, be_reply_count;
    public String assist_uids, assist_unames;
    public int is_new_reply, is_new_assist; // 新回复、新点赞标记
    public QuoraItemBean object = new QuoraItemBean(); // 所回答的乾货

    public void setReply_user(CommonUserBean reply_user) {
        if (reply_user == null) reply_user = new CommonUserBean();
        this.reply_user = reply_user;
    }

    public void setFiles(List<AttachFileBean> files) {
        if (files == null) files = new ArrayList<AttachFileBean>();
        this.files = files;
    }

    public void setObject(QuoraItemBean object) {
        if (object == null) object = new QuoraItemBean();
        this.object = object;
    }
}
