/*
 * Holds one reissue-clock application as parsed from a review-list page, along with its review
 * logs, which the list screen filters; the screen also uses its add_id and create_time.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReissueClockListItemBean implements Serializable{

    public String add_datetime;//申请日期
    public String update_time;
    public String username;//user name
    public String create_time;//申请时间
    public String clock_order;//clockId
    public String clockOrderName;//clockName
    public String memo;//申请事由
    public String userPhoto;
    public String userGroupname;
    public String add_id;//申请id
    public String review_id;//审批id
    public int ispush,unReadReply;//小红点
    public int status;//审批状态
    public List<ReviewLogsBean> reviewLogs = new ArrayList<>();


    public void setReviewLogs(List<ReviewLogsBean> reviewLogs) {
        // A null argument is replaced by an empty list, so this setter never leaves reviewLogs
        // null.
        if (reviewLogs == null) {
            reviewLogs = new ArrayList<>();
        }
        this.reviewLogs = reviewLogs;
    }
}
