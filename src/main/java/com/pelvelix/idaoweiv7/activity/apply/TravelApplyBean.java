/*
 * Travel approval record with its list of review logs.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import java.util.ArrayList;
import java.util.List;

/*
* 出差审批
* */

public class TravelApplyBean {
    public String travel_id;
    public String create_time;
    public String cityname;
    public int status;
    public String userGroupname;
    public String userPhoto;
    public String username;
    public String daynum;
    public String fromcityname;
    public String memo;
    public String update_time;
    public String review_id;
    public int ispush;//判断审批是否有推送
    public int unReadReply;

    public List<ReviewLogsBean> reviewLogs = new ArrayList<>();

    /**
     * Swaps a null argument for a new empty list, so this setter never stores null.
     */
    public void setReviewLogs(List<ReviewLogsBean> reviewLogs) {
        if(reviewLogs == null)
            this.reviewLogs = new ArrayList<>();
        else this.reviewLogs = reviewLogs;
    }
}
