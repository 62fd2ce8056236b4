package com.pelvelix.idaoweiv7.activity.customer;

/**
 * 客户基础信息实体类
 *
 */
public class CustomerBean
{
	/** 客户ID */
	public String customer_id;
	/** 客户名称*/
	public String customer_name;
	/** 客户地址*/
	public String address;
	/** 客户所属人*/
	public String belong_name;
	/** 	是否客户共享 */
	public int isshare;
	/** 客户共享转入 0 未领取 1 待转入 */
	public int isCanInput;
	/** 客户公海列表是否选中 */
	public boolean isChecked = false;
}
