package com.pelvelix.idaoweiv7.activity.order;

/**
 * 物流跟踪日志
 */

public class ExpressInfoBean {
	/**
	 * Both values are shown exactly as held, with no parsing.
	 */
	public String time; //时间
	public String info; //信息
}
