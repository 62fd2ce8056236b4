/*
 * Serializable holder of one visit's check-in data as public fields; cs_location_type starts at 1
 * unless it is set.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import java.io.Serializable;

public class VisitDataBean implements Serializable {
	
	/*******************************公共信息****************************/
	public int visit_type;
	public String checkin_time;
	public String checkin_date;
	public String cs_location_name;
	public int cs_location_type = 1;
	public String cs_location_id;
	public String cs_lat;
	public String cs_lng;
	public String visit_id;
	public String customer_id;
	public String customer_name;
}
