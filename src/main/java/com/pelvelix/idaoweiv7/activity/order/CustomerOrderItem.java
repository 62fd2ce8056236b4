/*
 * Plain holder for one customer's ID, name and order amount string.
 */
package com.pelvelix.idaoweiv7.activity.order;

public class CustomerOrderItem {
	public String customer_id;//客户ID
	public String customer_name;//客户名称
	public String order_sum;//下单的金额
}
