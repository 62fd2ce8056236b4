/*
 * Carries one overtime request under approval: who submitted it, its duration, its status and
 * timestamps, its review ids, and its review log. The setter replaces a null log with an empty
 * list.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批中加班类实体类
 */
public class ApprovingOvertimeBean {

	public String overtime_id;
	public String username;
	public String userGroupname;
	public String userPhoto;
	public String duration;
	public int status;
	public String create_time;
	public String update_time;
	public String review_id;
	public int ispush;
	public int unReadReply;

	public List<ReviewLogsBean> reviewLogs = new ArrayList<ReviewLogsBean>();

	/**
	 * 流程情况
	 */
	public void setReviewLogs(List<ReviewLogsBean> reviewLogs) {
		if(reviewLogs == null){
			this.reviewLogs = new ArrayList<ReviewLogsBean>();
		}else{
			this.reviewLogs = reviewLogs;
		}
	}
}
