/*
 * Holds one reimbursement form row parsed from the paginated list response. Its two setters
 * replace a null review-log list or user with an empty one, so values assigned through them are
 * never null.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 报销单列表Item实体类
 */
public class PayoutListItemBean implements Serializable  {
    public String payout_id;//报销单ID
    public String create_time; // 报销申请时间；
    public String update_time;
    public String type_name;//报销单类别
    public String payout_sum; // 报销合计金额；
    public int status; // 状态

    public int ispush = 0;//0:没有推送1、有推送
    public int unReadReply = 0; //未读评论数。

    public CommonUserBean user = new CommonUserBean(); //申请人。
    public List<ReviewLogsBean> reviewLogs = new ArrayList<>(); //申请审核日志。
    public String reviewUpdateTime; //上次申请操作时间；
    public String userGroupname; //工作组名称；
    /**
     * Filled in by the list screen from a status-3 review log written by the current user, after
     * such logs are removed from reviewLogs.
     */
    public String review_id;//当前用户退回时的审核id

    public void setReviewLogs(List<ReviewLogsBean> reviewLogs) {

        //防止null
        if (reviewLogs == null) {
            reviewLogs = new ArrayList<>();
        }

        this.reviewLogs = reviewLogs;
    }

    public void setUser(CommonUserBean user) {

        //防止null
        if (user == null) {
            user = new CommonUserBean();
        }

        this.user = user;
    }


}
