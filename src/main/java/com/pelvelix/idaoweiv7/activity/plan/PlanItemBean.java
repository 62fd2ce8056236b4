/*
 * Holds one work plan as public fields that PlanListAdapter2 reads, along with lists of
 * attachments, customers and progress entries. The three setters replace a null list with a new
 * empty one, so callers can iterate these lists without a null check.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.task.TaskPlanCustomerItemBean;
import com.pelvelix.idaoweiv7.activity.task.TaskProgressInfo;

import java.util.ArrayList;
import java.util.List;

public class PlanItemBean {
    public String week;//周数
    public String planId;//工作计划ID
    public String title;//标题
    public String planContent;//计划内容
    public String planDate;//开始时间
    public String end_date;//结束时间
    public String createDate;//创建时间
    /**
     * Kept as text and shown as-is inside the row's reply-count parentheses.
     */
    public String replyCount = "0";//回复数
    /**
     * PlanListAdapter2 maps 0 and 2 to the undone icon, 1 to the arrangement icon and 3 to the
     * done icon; any other value leaves the recycled icon unchanged.
     */
    public int plan_status = 0;//计划状态
    public int operat = 0;//工作计划操作权限
    public int isReply = 0;//回复标记 1显示 0不显示

    public List<AttachFileBean> files = new ArrayList<AttachFileBean>();//计划的附件集合
    public List<TaskPlanCustomerItemBean> customers = new ArrayList<TaskPlanCustomerItemBean>();//计划的客户集合
    public List<TaskProgressInfo> progress = new ArrayList<TaskProgressInfo>();//进度集合

    public PlanItemBean() {
    }

    /**
     * Stores the caller's list object itself, so later changes to that list are visible here.
     */
    public void setCustomers(List<TaskPlanCustomerItemBean> customers) {
        if (customers == null) {
            customers = new ArrayList<TaskPlanCustomerItemBean>();
        }
        this.customers = customers;
    }

    public void setFiles(List<AttachFileBean> files) {
        if (files == null) {
            files = new ArrayList<AttachFileBean>();
        }
        this.files = files;
    }

    public void setProgress(List<TaskProgressInfo> progress) {
        if (progress == null) {
            progress = new ArrayList<TaskProgressInfo>();
        }
        this.progress = progress;
    }
}
