/*
 * Groups a type code, a name, a remark, a phone number and an OrderSendBean into one value; each
 * field has a getter and a setter, and none is checked for null.
 */
package com.pelvelix.idaoweiv7.activity.order;

public class OrderSendParams {
	private int type;
	private String name;
	private String remark;
	private String phone;
	private OrderSendBean orderSend;

	/**
	 * Sets all five fields at once; the bean is kept by reference, not copied.
	 */
	public OrderSendParams(int type, String name, String remark, String phone, OrderSendBean orderSend) {
		this.type = type;
		this.name = name;
		this.remark = remark;
		this.phone = phone;
		this.orderSend = orderSend;
	}


	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPhone() {
		return phone;
	}

	public String getRemark() {
		return remark;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public OrderSendBean getOrderSend() {
		return orderSend;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderSend(OrderSendBean orderSend) {
		this.orderSend = orderSend;
	}
}
