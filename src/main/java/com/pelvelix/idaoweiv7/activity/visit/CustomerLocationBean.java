/*
 * Serializable holder for a customer location's name, id, address and two coordinate pairs; type
 * defaults to 1.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import java.io.Serializable;

public class CustomerLocationBean implements Serializable {
	public String name;
	public String location_id;
	public String bd_lat;
	public String bd_lng;
	public String cs_lat;
	public String cs_lng;
	public String address;
	public int type=1;
}
