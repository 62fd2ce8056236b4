/*
 * Serializable holder for one request's details, passed between screens as an intent extra. Its
 * setters clean incoming values: a department id of "-1" becomes empty, review logs with status 3
 * are dropped, and null lists become empty.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *	申请详情对象
 */
public class RequestInfoBean implements Serializable {

	public static final long serialVersionUID = 1L;
	public String request_id, request_type, userphoto, create_time, username; // 申请id、申请类型、申请人头像、申请时间、申请人
	public String request_info, user_id, type_name, depart_id; // 申请内容、申请者id、申请类型名、部门id
	public String depart_name, userGroupname, replyCount; // 部门名称、申请人部门、回复数
	public int status, version; // 状态、版本
	public List<ReviewLogsBean> reviewLogs = new ArrayList<ReviewLogsBean>(); // 审批流程列表
	public List<AttachFileBean> sysAttaches = new ArrayList<AttachFileBean>(); // 附件列表

	public void setDepart_id(String depart_id) {
		// Only the exact value "-1" is cleared, and it clears both depart_id and depart_name.
		if (!TextUtils.isEmpty(depart_id) && "-1".equals(depart_id)) {
			depart_id = "";
			depart_name = "";
		}
		this.depart_id = depart_id;
	}

	public void setReviewLogs(List<ReviewLogsBean> reviewLogs) {
		if (reviewLogs == null) {
			reviewLogs = new ArrayList<ReviewLogsBean>();
		}
		// A new list is built and kept, so entries with status 3 are left out.
		List<ReviewLogsBean> lists = new ArrayList<ReviewLogsBean>();
		if (reviewLogs.size() != 0) {
			for (int i = 0; i < reviewLogs.size(); i++) {
				if (reviewLogs.get(i).status != 3) {
					lists.add(reviewLogs.get(i));
				}
			}
		}
		this.reviewLogs = lists;
	}

	public void setSysAttaches(List<AttachFileBean> sysAttaches) {
		if (sysAttaches == null) {
			sysAttaches = new ArrayList<AttachFileBean>();
		}
		this.sysAttaches = sysAttaches;
	}

}
