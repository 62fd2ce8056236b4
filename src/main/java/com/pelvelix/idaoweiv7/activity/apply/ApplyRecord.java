/*
 * Holds the fields of one apply record and its list of review log beans; the setter keeps that
 * list from being set to null.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import java.util.ArrayList;
import java.util.List;

public class ApplyRecord {

    public String review_id;
    public int status;
    public String username;
    public String holidy_id;
    public String type_name;
    public String create_time;
    public String holidyDayCount;
    public String userGroupname;
    public int ispush;
    public int unReadReply;

    /**
     * 更新时间
     */
    public String update_time;
    /**
     * 用户头像
     */
    public String userPhoto;

    public List<ReviewLogsBean> reviewLogs = new ArrayList<>();

    /**
     * A null argument is replaced by a new empty list, so code that reads reviewLogs after this
     * setter can iterate without a null check.
     */
    public void setReviewLogs(List<ReviewLogsBean> reviewLogs) {
        this.reviewLogs = reviewLogs == null ? new ArrayList<ReviewLogsBean>() : reviewLogs;
    }

}
