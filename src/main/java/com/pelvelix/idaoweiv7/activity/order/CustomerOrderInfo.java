package com.pelvelix.idaoweiv7.activity.order;

/**
 * Plain data holder. Every field, the order total included, is kept as a string.
 */
public class CustomerOrderInfo {
	public String user_id;//用户ID
	public String sum;//订单总额
	public String contacts_id;//联系人ID
	public String customer_id;//客户ID
	public String contacts_name;//联系人名称
	public String userName;//用户名
	public String customerName;//客户名称
	public String rank;//等级
}
