/*
 * Serializable row describing a customer: its distance and a distance memo, an address, two
 * coordinate pairs held as strings, and a location name, id and type.
 */
package com.pelvelix.idaoweiv7.cardutil;

import java.io.Serializable;

public class CardVisitCustomerListItemBean implements Serializable {

	public String customer_id;
	public String customer_name;
	public String distance;
	public String distanceMemo;
	public String bd_lat;
	public String bd_lng;
	public String cs_lat;
	public String cs_lng;
	public String address;
	public String cs_location_name;
	public String cs_location_id;
	/**
	 * Stays 1 when the no-argument constructor is used; the full constructor overwrites it.
	 */
	public int cs_location_type = 1;

	public CardVisitCustomerListItemBean(){
		
	}

    /**
     * Takes all twelve fields in declaration order and assigns each one unchanged. Most are
     * Strings, so swapped arguments still compile and must be checked by eye.
     */
    public CardVisitCustomerListItemBean(String customer_id, String customer_name, String distance,
                                         String distanceMemo, String bd_lat, String bd_lng, String cs_lat,
                                         String cs_lng, String address, String cs_location_name, String cs_location_id,
                                         int cs_location_type) {
        super();
        this.customer_id = customer_id;
        this.customer_name = customer_name;
        this.distance = distance;
        this.distanceMemo = distanceMemo;
        this.bd_lat = bd_lat;
        this.bd_lng = bd_lng;
        this.cs_lat = cs_lat;
        this.cs_lng = cs_lng;
        this.address = address;
        this.cs_location_name = cs_location_name;
        this.cs_location_id = cs_location_id;
        this.cs_location_type = cs_location_type;
    }
	
	
	
}
