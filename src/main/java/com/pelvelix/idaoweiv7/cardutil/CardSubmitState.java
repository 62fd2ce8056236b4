/*
 * Mutable per-card submit state. It holds flags that start false, a sortType starting at 1, a
 * title, a Baidu BDLocation with an address, and two order lists that start empty instead of null.
 */
package com.pelvelix.idaoweiv7.cardutil;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.activity.order.OrderItemBean;

import java.util.ArrayList;
import java.util.List;

public class CardSubmitState{
	public boolean selected = false;
	public int sortType = 1;
	public boolean checked = false;
	public boolean uploaded = false;
	public String title;
	public BDLocation location;
	public String address;
	public List<OrderItemBean> orders = new ArrayList<>();
	public List<OrderItemBean> selectedOrders = new ArrayList<>();
	
	public CardSubmitState(){
		
	}
	
}
