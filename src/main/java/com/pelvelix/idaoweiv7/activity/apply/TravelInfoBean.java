/*
 * Serializable detail record of a business-trip application, mostly plain public fields filled
 * from server JSON. Its setters normalise input: a department id of "-1" clears both department
 * fields, review logs with status 3 are dropped, and null lists become empty lists. As a result,
 * reviewLogs and sysAttaches are non-null whenever they are set through these setters.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 出差详情实体类
 */
public class TravelInfoBean implements Serializable 
{
	public static final long serialVersionUID = 1L;
	public String travel_id;				// 出差订单ID
	public String create_time;				// 申请时间
	public String go_date;					// 出发时间
	public String go_date_str;				// 出差时间
	public String memo;						// 出差事由
	public String daynum;					// 天数
	public String fromcityname;				// 出发城市
	public String cityname;					// 目的地城市
	public String user_id;					// 申请人ID
	public String username;					// 申请人用户名
	public String depart_id;				// 部门ID
	public String depart_name;				// 部门名字
	public String userphoto;				// 用户头像链接
	public String userGroupname;			// 用户组名字
	public int status;						// 状态
	/**
	 * Starts at "0" so a record whose data sets no reply count still shows zero.
	 */
	public String replyCount = "0";         // 评论数
	public List<ReviewLogsBean> reviewLogs = new ArrayList<ReviewLogsBean>();	// 审批日志
	public List<AttachFileBean> sysAttaches = new ArrayList<AttachFileBean>();	// 附件列表
	public int version;

	/**
	 * Any value other than "-1", including null or empty, is stored as given, and depart_name is
	 * left untouched.
	 */
	public void setDepart_id(String depart_id)
	{
		// 部门ID为-1时清空部门信息
		if(!TextUtils.isEmpty(depart_id) && "-1".equals(depart_id))
		{
			depart_name = "";
			depart_id = "";
		}
		this.depart_id = depart_id;
	}

	/**
	 * For example, logs with statuses 1, 3, 2 leave 1 and 2 in order. The field always gets a new
	 * list, never the caller's.
	 */
	public void setReviewLogs(List<ReviewLogsBean> list)
	{
		if(list == null)
			list = new ArrayList<ReviewLogsBean>();
		// 过滤掉状态为3的日志
		List<ReviewLogsBean> filtered = new ArrayList<ReviewLogsBean>();
		if(list.size() != 0)
		{
			for(int i = 0; i < list.size(); i++)
			{
				if(list.get(i).status != 3)
					filtered.add(list.get(i));
			}
		}
		reviewLogs = filtered;
	}

	public void setSysAttaches(List<AttachFileBean> list)
	{
		// A non-null list is kept by reference, so later changes by the caller show up here.
		sysAttaches = list == null ? new ArrayList<AttachFileBean>() : list;
	}
}
