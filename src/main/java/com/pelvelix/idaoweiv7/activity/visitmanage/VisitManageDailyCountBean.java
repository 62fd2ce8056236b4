/*
 * Plain data holder pairing a check-in date and user id with two integer counts.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

/** 
 * @数量统计
 */
public class VisitManageDailyCountBean {
	public String checkin_date;
	public int cnum;
	public int vnum;
	public String user_id;
}
