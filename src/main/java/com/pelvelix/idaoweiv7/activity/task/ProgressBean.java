/*
 * Serializable holder for one progress entry: who made it and when, its text and remark, three
 * counters and a list of attachments. Values are set all at once in the constructor and can then
 * be read or replaced one field at a time.
 */
package com.pelvelix.idaoweiv7.activity.task;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.io.Serializable;
import java.util.List;

/**
 * 进展项目的设计
 * 
 */

public class ProgressBean implements Serializable {
    /**
     * A fixed id lets stored or passed copies deserialize while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String user;
    private String time;
    private String content;
    private String remark;
    private int progress;
    private int total;
    private int count;
    private List<AttachFileBean> attachments;

    /**
     * The parameters run name, content, time, user, so callers must pass content before time and
     * user, unlike the field order above.
     */
    public ProgressBean(String name, String content, String time, String user, String remark, int progress, int total,
            int count, List<AttachFileBean> attachments) {
        this.name = name;
        this.content = content;
        this.time = time;
        this.user = user;
        this.remark = remark;
        this.progress = progress;
        this.total = total;
        this.count = count;
        // Stores the caller's list itself, so later changes to that list show in this bean.
        this.attachments = attachments;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public String getRemark() {
        return remark;
    }

    public int getTotal() {
        return total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getTime() {
        return time;
    }

    public int getProgress() {
        return progress;
    }

    public List<AttachFileBean> getAttachments() {
        return attachments;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    /**
     * Replaces the reference, again without copying the list.
     */
    public void setAttachments(List<AttachFileBean> attachments) {
        this.attachments = attachments;
    }
}
