/*
 * Serializable data holder for a request record with department, user, reviewer, attachments and
 * review logs, whose setters adjust values as they are stored. reviewLogs and sysAttaches start as
 * empty lists, and their setters turn a null argument into an empty list.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReissueClockInfoBean implements Serializable {
    public String add_datetime;
    public String depart_id;
    public String depart_name;
    public String clock_order;
    public String clockOrderName;
    public String memo;
    public String replyCount;
    public String create_time;
    public List<ReviewLogsBean> reviewLogs = new ArrayList<ReviewLogsBean>();
    public String review_user_id;
    public String review_user_name;
    public List<AttachFileBean> sysAttaches = new ArrayList<AttachFileBean>();
    public String userGroupname;
    public String user_id;
    public String username;
    public int status;
    public int version;
    public String add_id;
    public String userphoto;

    public void setDepart_id(String depart_id) {
        // The value "-1" clears both depart_id and depart_name to empty strings. Any other value,
        // null included, is stored unchanged.
        if (!TextUtils.isEmpty(depart_id) && depart_id.equals("-1")) {
        	this.depart_name="";
        	this.depart_id="";
        } else {
            this.depart_id = depart_id;
        }
    }

    public void setReviewLogs(List<ReviewLogsBean> reviewLogs) {
        if(reviewLogs == null ){
            reviewLogs = new ArrayList<ReviewLogsBean>();
        }
        // Builds a new list that keeps only logs whose status is not 3. For logs with statuses 1,
        // 3 and 2, the first and third are kept.
        List<ReviewLogsBean> review_logs = new ArrayList<ReviewLogsBean>();
        if(reviewLogs.size()!=0){
            for (int i = 0; i <reviewLogs.size() ; i++) {
                if(reviewLogs.get(i).status!=3){
                    review_logs.add(reviewLogs.get(i));
                }
            }
        }
        this.reviewLogs = review_logs;
    }

    public void setSysAttaches(List<AttachFileBean> sysAttaches) {
        if(sysAttaches == null ){
            sysAttaches = new ArrayList<AttachFileBean>();
        }
        this.sysAttaches = sysAttaches;
    }
}
