/*
 * Holds a customer's coordinates as two string pairs, each defaulting to "0".
 */
package com.pelvelix.idaoweiv7.activity.customer;

/**
 * 客户坐标
 */
public class CustomerCoordBean {
	public String cs_lat="0";
	public String cs_lng="0";
	public String bd_lat="0";
	public String bd_lng="0";
}
