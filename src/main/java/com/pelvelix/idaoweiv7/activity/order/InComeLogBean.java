/*
 * Serializable record of one payment-received entry, holding the amount, date, remark, user name
 * and id, and log id; with the empty constructor income_sum stays 0.0 and the strings stay null.
 */
package com.pelvelix.idaoweiv7.activity.order;

import java.io.Serializable;

/**
 * 此文件僅包含class InComeLogBean以及对该class相关的操作函数
 */
public class InComeLogBean implements Serializable {
	/** 回款额  */
	public double income_sum = 0.0;
	/** 回款日期 */
	public String income_date;
	/** 备注 */
	public String remark;
	/** 操作该任务的用户名字 */
	public String userName;
	/** 操作该任务的用户id  */
	public String user_id;
	/** 当前回款的id  */
	public String log_id;

	public InComeLogBean() {
	}

	public InComeLogBean(double income_sum, String income_date, String remark, String userName, String user_id, String log_id) {
		this.income_sum = income_sum;
		this.income_date = income_date;
		this.remark = remark;
		this.userName = userName;
		this.user_id = user_id;
		this.log_id = log_id;
	}
}
