/*
 * Holds one visit record row: customer, check-in and check-out times, location, duration text,
 * read state and visit type.
 */
package com.pelvelix.idaoweiv7.activity.visit;

/**
 * Function: 拜访记录中 签到记录数据源
 */
public class VisitRecordBean {
	public String customer_id;
	public String customer_name;
	public String visit_user_id;
	public String checkin_time;
	public String checkout_time;
	public String visit_id;
	public CustomerLocationBean customerLocationMap = new CustomerLocationBean();
	public String durationDesc;
	public int isread = 1;
	public int visit_type = 0; // 拜访类型 1: 签到拜访 2: 电话 3：面谈
	
	public void setCustomerLocationMap(CustomerLocationBean customerLocationMap) {
		// A null location becomes an empty one, so adapters can read its fields directly.
		this.customerLocationMap = customerLocationMap == null ? new CustomerLocationBean() : customerLocationMap;
	}

}
