/*
 * Holds one planned payment with its contract and customer. Sums default to "0", and the nested
 * objects are created up front so readers such as PaymentListAdapter can walk
 * item.contract.customer without null checks. The setters swap a null contract or customer for a
 * fresh one and pass non-empty sums through AppUtils.formatDecimal.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.util.AppUtils;

/**
 * 计划回款item
 * 
 *
 */
public class PaymentPlanItem {
	public String contract_id;
	public String number;
	public String plan_date;
	public String this_sum = "0";
	public String payment_date;
	public String payment_sum = "0";
	public ContractInfo contract = new ContractInfo();
	public String exceedDays = "0";

	public void setContract(ContractInfo contract) {
		if (contract == null) {
			contract = new ContractInfo();
		}
		this.contract = contract;
	}

	/**
	 * Empty or null sums are stored unchanged, replacing the "0" default.
	 */
	public void setPayment_sum(String payment_sum) {
		if (!TextUtils.isEmpty(payment_sum)) {
			payment_sum = AppUtils.formatDecimal(payment_sum);
		}
		this.payment_sum = payment_sum;
	}

	public void setThis_sum(String this_sum) {
		if (!TextUtils.isEmpty(this_sum)) {
			this_sum = AppUtils.formatDecimal(this_sum);
		}
		this.this_sum = this_sum;
	}

	public class ContractInfo {
		public CustomerInfo customer = new CustomerInfo();
		public String signUserName;
		public String title;

		public void setCustome(CustomerInfo customer) {
			if (customer == null) {
				customer = new CustomerInfo();
			}
			this.customer = customer;
		}

		public class CustomerInfo {
			public String customer_id;
			public String customer_name;
		}
	}
}
