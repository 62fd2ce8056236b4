/*
 * Holds one purchase order: phone, remark, send date and address, contact, order total and order
 * date as strings, plus the list of ordered goods. It implements Serializable so the list screen
 * can put it in the "bean" intent extra for the detail screen.
 */
package com.pelvelix.idaoweiv7.activity.goods;

import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;

import java.io.Serializable;
import java.util.List;

public class GoodsMineBuyItemBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	// 电话
	private String phone;
	// 备注
	private String remark;
	// 送货日期
	private String sendDate;
	// 送货地址
	private String sendAddress;
	// 联系人
	private String contacts;
	// 订单总金额
	private String orderSum;
	// 订单日期
	private String orderDate;
	// 列表商品数据
	private List<GoodItemBean> goodItems;
	
	/**
	 * All fields are set from the arguments, and goodItems keeps a reference to the list passed in
	 * rather than a copy of it.
	 */
	public GoodsMineBuyItemBean(String phone, String remark, String sendDate,
			String sendAddress, String contacts, String orderSum,
			String orderDate, List<GoodItemBean> goodItems) {
		super();
		this.phone = phone;
		this.remark = remark;
		this.sendDate = sendDate;
		this.sendAddress = sendAddress;
		this.contacts = contacts;
		this.orderSum = orderSum;
		this.orderDate = orderDate;
		this.goodItems = goodItems;
	}
	public String getContacts() {
		return contacts;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public void setOrderSum(String orderSum) {
		this.orderSum = orderSum;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhone() {
		return phone;
	}
	public String getRemark() {
		return remark;
	}
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
	public String getSendDate() {
		return sendDate;
	}
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
	public List<GoodItemBean> getGoodItems() {
		return goodItems;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public String getOrderSum() {
		return orderSum;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setSendAddress(String sendAddress) {
		this.sendAddress = sendAddress;
	}
	public String getSendAddress() {
		return sendAddress;
	}
	public void setGoodItems(List<GoodItemBean> goodItems) {
		this.goodItems = goodItems;
	}
	
}
