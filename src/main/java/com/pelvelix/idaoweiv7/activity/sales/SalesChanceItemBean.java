/*
 * Holds the summary of one sales chance for a list row. The detail fragment updates this object in
 * place after loading, so the row reflects the new title, amount, stage, status and owner names.
 * As in the detail bean, the setters replace null objects and lists with empty ones, and
 * setHaveUsers derives name, here joined with slashes.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SalesChanceItemBean implements Serializable {

	public String  chance_id;
	public CommonCustomerBean c_customer = new CommonCustomerBean();
	public List<CommonUserBean> haveUsers = new ArrayList<>();
	public CommonUserBean        publishUser  = new CommonUserBean();
	public int status;
	public String name;
	public String title;
	/**
	 * Starts as "0" so the field is non-null before any value is set; setSale_amount replaces it
	 * with the formatted value.
	 */
	public String sale_amount = "0";
	public String stageName;
	public int is_read = 1;
	public String create_date;
	public List<ChanceLog>      chanceLog = new ArrayList<>();

	public class ChanceLog implements Serializable {
		public CommonUserBean user = new CommonUserBean();
		public String         create_date;
		public String         stageName;
		public void setUser(CommonUserBean user) {
			if (user == null) {
				user = new CommonUserBean();
			}
			this.user = user;
		}
	}

	public void setC_customer(CommonCustomerBean c_customer) {
		if (c_customer == null) {
			c_customer = new CommonCustomerBean();
		}
		this.c_customer = c_customer;
	}

	public void setChanceLog(List<ChanceLog> chanceLog) {
		if (chanceLog == null) {
			chanceLog = new ArrayList<>();
		}
		this.chanceLog = chanceLog;
	}

	/**
	 * Joins every non-empty name with "/" and drops the trailing slash, so names A, empty and C
	 * give "A/C". With no names, name keeps its previous value, while the list is still replaced.
	 * Unlike the detail bean, no id string is built.
	 */
	public void setHaveUsers(List<CommonUserBean> haveUsers) {
		if (haveUsers == null) {
			haveUsers = new ArrayList<>();
		}
		StringBuffer baseNames = new StringBuffer();  //干系人姓名集合
		for (int i = 0; i < haveUsers.size(); i++) {
			if(!TextUtils.isEmpty(haveUsers.get(i).name)){
				baseNames.append(haveUsers.get(i).name);
				baseNames.append("/");
			}
		}
		if(!TextUtils.isEmpty(baseNames)){
			this.name = baseNames.substring(0,baseNames.lastIndexOf("/"));
		}
		this.haveUsers = haveUsers;
	}

	public void setPublishUser(CommonUserBean publishUser) {
		if (publishUser == null) {
			publishUser = new CommonUserBean();
		}
		this.publishUser = publishUser;
	}
	public void setSale_amount(String sale_amount) {
		this.sale_amount = AppUtils.formatDecimal(sale_amount);
	}
}
