/*
 * Holds one tab's title, subtitle and selection flag, unselected by default.
 */
package com.pelvelix.idaoweiv7.activity.customer;

/**
 * 客户详情Tab项信息
 */
public class CustomerInfoTabBean {
	public String title;
	public String subtitle;
	public boolean selected = false;
}
