/*
 * Serializable holder for one contract's details, with fields for both sales and purchase
 * contracts. The amount setters store AppUtils.formatAmount output, not the raw text. The object
 * and list fields start non-null, and their setters replace a null argument with an empty bean or
 * list, so readers can dereference them without checks.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 合同详情bean
 */
public class SalesContractInfoBean implements Serializable {
	public String contract_type;// 合同类型
	
	/**销售总合同字段**/
	public String number;// 合同编号
	public String title; // 标题
	public String sign_date;// 签订日期
	public String customer_sign_user; // 客方签约人
	/**
	 * Amounts default to "0"; only their setters format, so a value assigned straight to the field
	 * keeps its raw text.
	 */
	public String contract_sum = "0";// 合同金额
	public String pay_sum = "0";// 已收款金额
	public String end_date;// 计划结束日期
	public String real_sum = "0";// 履约金额
	public String start_date;// 计划开始日期
	public int pay_type = 0;// 回款方式
	public int status = 0;// 合同状态
	public String content;// string 合同内容
	public String paymentHaveMoneyCount;// 阶段付款已回款金额
	
	public List<AttachFileBean> files = new ArrayList<>(); // list<file> 附件列表
	
	/** 采购总合同字段 **/
    public String contractTypeName; // string 合同类型名称 自定义
    public String code; // string 采购单编码
    public String create_date; // 创建时间
    
	public CommonUserBean user = new CommonUserBean();// user 负责人
	public CommonUserBean signUser = new CommonUserBean();// user 签约人
	public List<CommonUserBean> handleUsers = new ArrayList<>();// list<user> 经办人
	public CommonCustomerBean customer = new CommonCustomerBean(); // 关联公海客户
	public Chance chance = new Chance();// 关联商机
	
	/**
	 * Non-static inner class, so each Chance belongs to an enclosing bean, and setChance creates
	 * its fallback through this instance.
	 */
	public class Chance implements Serializable{
		public String chance_id ;
		public String title ;
	}

	/**
	 * Stores the formatted amount; pay_sum and real_sum below follow the same rule.
	 */
	public void setContract_sum(String contract_sum) {
		this.contract_sum = AppUtils.formatAmount(contract_sum);
	}

	public void setPay_sum(String pay_sum) {
		this.pay_sum = AppUtils.formatAmount(pay_sum);
	}

	public void setReal_sum(String real_sum) {
		this.real_sum = AppUtils.formatAmount(real_sum);
	}

	public String contract_id ;// string 合同ID

	public void setUser(CommonUserBean user) {
		// A null argument becomes a new empty bean, so the field is never left null by this setter
		// or the others below.
		this.user = user == null ?new  CommonUserBean():user;
	}

	public void setSignUser(CommonUserBean signUser) {
		this.signUser = signUser == null ?new  CommonUserBean():signUser;
	}

	public void setHandleUsers(List<CommonUserBean> handleUsers) {
		this.handleUsers = handleUsers == null ?new ArrayList<CommonUserBean>():handleUsers;
	}

	public void setCustomer(CommonCustomerBean customer) {
		this.customer = customer == null ?new  CommonCustomerBean():customer;
	}

	public void setFiles(List<AttachFileBean> files) {
		this.files = files == null ?new ArrayList<AttachFileBean>():files;
	}

	public void setChance(Chance chance) {
		this.chance = chance == null ?new Chance():chance;
	}
}
