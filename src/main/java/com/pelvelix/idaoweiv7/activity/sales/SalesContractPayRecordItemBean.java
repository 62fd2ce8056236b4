/*
 * Serializable record for one installment of a contract payment, holding planned and
 * registered-payment fields side by side; it travels between screens as an intent extra and is
 * filled from the payment list response.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import com.pelvelix.idaoweiv7.util.AppUtils;

import java.io.Serializable;

/**
 *
 * 功能描述：销售->合同详情->回款记录
 */
public class SalesContractPayRecordItemBean implements Serializable {

	/**
	 * A fixed value lets the serialized bean be read back by the screen that receives it.
	 */
	public static final long serialVersionUID = 1L;
	public String contract_id;		//合同id
	public String payment_id;		//回款id
	public String plan_user_id;		//计划回款的员工id
	public String payment_user_id;	//登记回款的员工id
	/**
	 * Both amounts start as "0" so an absent value still displays as a number.
	 */
	public String payment_sum = "0";	//登记回款金额
	public String plan_date;		//计划回款日期
	public String this_sum = "0";		//计划回款金额
	public String payment_date;		//登记回款日期
	public String plan_remark;		//计划回款备注
	public String payment_remark;	//登记回款备注
	public String plan_proc_date;	//计划流程状态
	public String payment_proc_date;//登记流程状态
	public String planUserName;		//计划回款操作人
	public String paymentUserName;	//登记回款操作人
	/**
	 * Installment number; the fragment uses it both to identify a record for deletion and to build
	 * the list of used numbers.
	 */
	public int number = 0;			//计划回款第几次
	public int pay_type = 0;		//回款模块
	public int is_ticket = 0;  //是否开票
	/**
	 * Both setters pass the amount through AppUtils.formatDecimal, while the constructors store
	 * the raw strings, so only values set through setters are formatted.
	 */
	public void setPayment_sum(String payment_sum) {
		this.payment_sum = AppUtils.formatDecimal(payment_sum);
	}

	public void setThis_sum(String this_sum) {
		this.this_sum = AppUtils.formatDecimal(this_sum);
	}

	public SalesContractPayRecordItemBean() {}
	
	public SalesContractPayRecordItemBean(String contract_id,
			String payment_id, String plan_user_id, String payment_user_id,
			String payment_sum, String plan_date, String this_sum,
			String payment_date, String plan_remark, String payment_remark,
			String plan_proc_date, String payment_proc_date,
			String planUserName, String paymentUserName, int number, int pay_type, int is_ticket) {
		super();
		this.contract_id = contract_id;
		this.payment_id = payment_id;
		this.plan_user_id = plan_user_id;
		this.payment_user_id = payment_user_id;
		this.payment_sum = payment_sum;
		this.plan_date = plan_date;
		this.this_sum = this_sum;
		this.payment_date = payment_date;
		this.plan_remark = plan_remark;
		this.payment_remark = payment_remark;
		this.plan_proc_date = plan_proc_date;
		this.payment_proc_date = payment_proc_date;
		this.planUserName = planUserName;
		this.paymentUserName = paymentUserName;
		this.number = number;
		this.pay_type = pay_type;
		this.is_ticket = is_ticket;
	}

	/**
	 * Sets only the six display fields; ids, remarks and the remaining fields keep their defaults,
	 * null for strings and 0 for the other ints.
	 */
	public SalesContractPayRecordItemBean(String payment_date, String this_sum,
			String plan_date, String paymentUserName, String payment_sum,
			int number) {
		super();
		this.payment_date = payment_date;
		this.this_sum = this_sum;
		this.plan_date = plan_date;
		this.paymentUserName = paymentUserName;
		this.payment_sum = payment_sum;
		this.number = number;
	}

}
