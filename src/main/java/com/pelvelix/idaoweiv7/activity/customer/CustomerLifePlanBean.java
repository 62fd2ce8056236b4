package com.pelvelix.idaoweiv7.activity.customer;

/**
 * Plain data row; the adapter splits planDate on its first space.
 */
public class CustomerLifePlanBean {

	public String planId;				//计划ID
	public String userPhoto;			//用户头像
	public String userName;				//用户名
	public String planDate;				//计划日期
	public String planContent;			//计划内容

}
