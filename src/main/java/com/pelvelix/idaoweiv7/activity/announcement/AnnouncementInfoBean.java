/*
 * Serializable holder for one announcement parsed from the detail response and passed to other
 * screens as an intent extra. attachList starts as an empty list, and setAttachList swaps a null
 * argument for a new empty list.
 */
package com.pelvelix.idaoweiv7.activity.announcement;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnnouncementInfoBean implements Serializable {
    public String notice_id;
    public String notice_title;
    public String notice_content;
    public String notice_date;
    public String username;
    public String user_id;
    public int is_reply = 1; // 是否可以回复
    public String replyCount;
    public int isdown;

    public List<AttachFileBean> attachList = new ArrayList<>();

    public void setAttachList(List<AttachFileBean> attachList) {
        if(attachList == null)
            this.attachList = new ArrayList<>();
        else
            this.attachList = attachList;
    }
}
