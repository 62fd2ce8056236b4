/*
 * Holds one customer's account summary totals. Each amount setter runs the raw string through
 * AppUtils.formatDecimal. If that throws anything, the setter prints the stack trace and stores
 * the raw string unchanged, so the value is still kept. customer_id, customer_name and isCanInput
 * have no setters and are assigned directly.
 */
package com.pelvelix.idaoweiv7.activity.account;

import com.pelvelix.idaoweiv7.util.AppUtils;

//账目汇总数据
public class AccountSummaryBean {
	public String customer_id; //客户id
	public String customer_name;//客户名字
	public String income_total;//总计收入
	public String expend_total;//总计支出
	public String surplus_total;//总计剩余
	public String order_wait;
	public String contract_wait;
	public int isCanInput; //是否有录入权限

	/**
	 * Follows the same format-or-keep-raw pattern as the other four amount setters.
	 */
	public void setContract_wait(String contract_wait) {
		try {
			this.contract_wait = AppUtils.formatDecimal(contract_wait);
		} catch (Exception e) {
			e.printStackTrace();
			this.contract_wait = contract_wait;
		}
	}

	public void setExpend_total(String expend_total) {
		try {
			this.expend_total = AppUtils.formatDecimal(expend_total);
		} catch (Exception e) {
			e.printStackTrace();
			this.expend_total = expend_total;
		}
	}

	public void setIncome_total(String income_total) {
		try {
			this.income_total = AppUtils.formatDecimal(income_total);
		} catch (Exception e) {
			e.printStackTrace();
			this.income_total = income_total;
		}
	}

	public void setOrder_wait(String order_wait) {
		try {
			this.order_wait = AppUtils.formatDecimal(order_wait);
		} catch (Exception e) {
			e.printStackTrace();
			this.order_wait = order_wait;
		}
	}

	public void setSurplus_total(String surplus_total) {
		try {
			this.surplus_total = AppUtils.formatDecimal(surplus_total);
		} catch (Exception e) {
			e.printStackTrace();
			this.surplus_total = surplus_total;
		}
	}
}
