/*
 * A serializable row of the sales contract list, which the info fragment also passes around and
 * updates in place. Some setters replace a null customer, signer or payment list with an empty
 * object and format the paid and received sums with AppUtils.formatDecimal. The full constructor
 * assigns its arguments directly, so it skips that formatting and the null replacement.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 销售  合同列表实体类
 *
 */
public class SalesContractItemBean implements Serializable {

	/** 合同id */
    public String contract_id;

    /** 标题 */
    public String title;

    /** 创建时间 */
    public String create_date;

	/** 到期时间 */
    public String end_date;

	/** 已收金额 */
    public String pay_sum = "0";

	/**
	 * Stores the sum as formatted by AppUtils.formatDecimal; a direct field write or the
	 * constructor keeps the raw text.
	 */
	public void setPay_sum(String pay_sum) {
		this.pay_sum = AppUtils.formatDecimal(pay_sum);
	}

	/** 到账金额 */
    public String real_sum = "0";

	public void setReal_sum(String real_sum) {
		this.real_sum = AppUtils.formatDecimal(real_sum);
	}

	/** 合同状态 */
    public int status = 0;

	/** 合同是否已读 */
	public int is_read = 1;

	/** 合同发票是否已读 */
	public int invoiceIsRead = 1;

	/** 客户 */
	public CommonCustomerBean customer = new CommonCustomerBean();

	public void setCustomer(CommonCustomerBean customer) {
		// Replaces null with an empty customer so callers can read customer.customer_name without
		// a null check.
		if (customer == null) {
			customer = new CommonCustomerBean();
		}
		this.customer = customer;
	}

	/** 签约人 */
	public CommonUserBean signUser = new CommonUserBean();

	public void setSignUser(CommonUserBean signUser) {
		if (signUser == null) {
			signUser = new CommonUserBean();
		}
		this.signUser = signUser;
	}

	/** 合同下的回款记录数量 **/
	public int number = 0;

	/** 合同下的回款记录 **/
	public List<SalesContractPayRecordItemBean> paymentList = new ArrayList<SalesContractPayRecordItemBean>();

	public void setPaymentList(List<SalesContractPayRecordItemBean> paymentList) {
		// Substitutes an empty list for null, so the list is safe to iterate when set through
		// here.
		if (paymentList == null) {
			paymentList = new ArrayList<SalesContractPayRecordItemBean>();
		}
		this.paymentList = paymentList;
	}

	/**
	 * Assigns the fields as given, so paymentList can be null and the sums stay unformatted;
	 * customer and signUser keep their defaults.
	 */
	public SalesContractItemBean(String title, String create_date,
			String end_date, String contract_id, String pay_sum,
			String real_sum, int status,int is_read,int invoiceIsRead, int number,
			List<SalesContractPayRecordItemBean> paymentList) {
		this.title = title;
		this.create_date = create_date;
		this.end_date = end_date;
		this.contract_id = contract_id;
		this.pay_sum = pay_sum;
		this.real_sum = real_sum;
		this.status = status;
		this.is_read = is_read;
		this.invoiceIsRead = invoiceIsRead;
		this.number = number;
		this.paymentList = paymentList;
	}

	public SalesContractItemBean() {
		super();
	}

}
