/*
 * Holds the full data of one customer feedback entry: its codeitemName, content, date, status,
 * attachments, linked customers, replies and publisher, with each reply carrying its own text,
 * author fields and attachments. The list and user fields start non-null, and the setters swap a
 * null argument for an empty list or a new CommonUserBean, so code reading a detail can iterate or
 * dereference them without null checks.
 */
package com.pelvelix.idaoweiv7.activity.customerfeedback;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.task.TaskPlanCustomerItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户反馈详情
 */
public class FeedbackDetail {
    public String codeitemName;
    public String content;
    public String feedback_date;
    public int feedback_status = 0;
    public List<AttachFileBean> sysAttaches = new ArrayList<>();
    public List<TaskPlanCustomerItemBean> customers = new ArrayList<TaskPlanCustomerItemBean>();
    public List<FeedbackReply> replys = new ArrayList<>();
    public CommonUserBean publishUser = new CommonUserBean();

    /**
     * A null argument becomes a fresh empty list; any other list is kept by reference.
     */
    public void setSysAttaches(List<AttachFileBean> sysAttaches) {
        this.sysAttaches = sysAttaches == null ? new ArrayList<>() : sysAttaches;
    }

    public void setCustomers(List<TaskPlanCustomerItemBean> customers) {
        this.customers = customers == null ? new ArrayList<>() : customers;
    }

    public void setReplys(List<FeedbackReply> replys) {
        this.replys = replys == null ? new ArrayList<>() : replys;
    }

    public void setPublishUser(CommonUserBean publishUser) {
        this.publishUser = publishUser == null ? new CommonUserBean() : publishUser;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing FeedbackDetail instance.
     */
    public class FeedbackReply{
        public String content;
        public String reply_date;
        public String reply_userid;
        public String reply_userName;
        public String reply_userPhoto;
        public List<AttachFileBean> sysAttaches = new ArrayList<>();

        public void setSysAttaches(List<AttachFileBean> sysAttaches) {
            this.sysAttaches = sysAttaches == null ? new ArrayList<>() : sysAttaches;
        }
    }
}
