/*
 * Plain data holder for a user's id, name and group, two integer counts and sum_day.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

/** 
 * @拜访管理用户数量统计
 */
public class VisitManageUserCountBean {
	public String user_id;
	public String name;
	public String group_name;
	public int vnum;
	public int cnum;
	public int sum_day;
}
