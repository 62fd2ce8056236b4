/*
 * Serializable record of one customer as used by the location screens. It holds mostly string
 * fields, plus a selection flag and a location type. The coordinate fields start at "0". Their
 * setters turn empty or literal "null" input into "0", but the long constructor stores whatever it
 * is given. toString prints most fields as name=value pairs joined by "!!!!".
 */
package com.pelvelix.idaoweiv7.activity.location;

import android.text.TextUtils;

import java.io.Serializable;

public class LocationCustomerBean implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized instances keep reading back after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	
	public String customer_id;
	public String customer_name;
	public String distanceMemo;
	public String address;
	public String cs_name;
	/**
	 * Baidu-style and cs coordinates are kept as strings and default to "0", not null, for objects
	 * built with the empty constructor.
	 */
	public String bd_lat="0";
	public String bd_lng="0";
	public String cs_lat="0";
	public String cs_lng="0";
	public String levelName;
	public String sumduration;
	public String vphone_num;
	public String checkin_num;
	public String creat_date;
	public String industry_name;
	public String remark;
	public String cs_type_name;
	public String cs_type2_name;
	public String cs_type3_name;
	public String last_visit_date;
	public String area_name;
	public String project_name;
	public String province_name;
	public String city_name;
	public String postcode;
	public String cs_intro;
	public String cs_tele;
	public String cs_fax;
	public String cs_website;
	public String cs_employ;
	public String cs_income;
	public String contact_num;
	public String belong_name;
	/** 签单数 */
	public String contract_count;

	/**
	 * Leaves the coordinates at "0" and cs_location_type at 1; every other field stays null until
	 * assigned.
	 */
	public LocationCustomerBean() {
	}
	
	public void setBd_lat(String bd_lat) {
		// TextUtils.isEmpty also treats null as empty, so null, "" and "null" all become "0",
		// while "31.2" is kept as is. The other three coordinate setters follow the same rule.
		this.bd_lat = TextUtils.isEmpty(bd_lat) || "null".equals(bd_lat) ? "0" : bd_lat;
	}

	public void setBd_lng(String bd_lng) {
		this.bd_lng = TextUtils.isEmpty(bd_lng) || "null".equals(bd_lng) ? "0" : bd_lng;
	}

	public void setCs_lat(String cs_lat) {
		this.cs_lat = TextUtils.isEmpty(cs_lat) || "null".equals(cs_lat) ? "0" : cs_lat;
	}

	public void setCs_lng(String cs_lng) {
		this.cs_lng = TextUtils.isEmpty(cs_lng) || "null".equals(cs_lng) ? "0" : cs_lng;
	}

	public String cs_location_name;
	public String cs_location_id;
	/**
	 * Defaults to 1 unless the long constructor supplies another value.
	 */
	public int cs_location_type = 1;
	/**
	 * Selection state for list screens; neither constructor nor toString touches it.
	 */
	public boolean isChecked = false;//是否被选中
	
	@Override
	public String toString() {
		// postcode is printed under the key "code", and contract_count and isChecked are left out.
		// Null fields print as "null".
		return "customer_id=" + customer_id + "!!!!"
				+ "customer_name=" + customer_name + "!!!!"
				+ "distanceMemo=" + distanceMemo + "!!!!"
				+ "address=" + address + "!!!!"
				+ "cs_name=" + cs_name + "!!!!"
				+ "bd_lat=" + bd_lat + "!!!!"
				+ "bd_lng=" + bd_lng + "!!!!"
				+ "cs_lat=" + cs_lat + "!!!!"
				+ "cs_lng=" + cs_lng + "!!!!"
				+ "levelName=" + levelName + "!!!!"
				+ "sumduration=" + sumduration + "!!!!"
				+ "vphone_num=" + vphone_num + "!!!!"
				+ "checkin_num=" + checkin_num + "!!!!"
				+ "creat_date=" + creat_date + "!!!!"
				+ "industry_name=" + industry_name + "!!!!"
				+ "remark=" + remark + "!!!!"
				+ "cs_type_name=" + cs_type_name + "!!!!"
				+ "cs_type2_name=" + cs_type2_name + "!!!!"
				+ "cs_type3_name=" + cs_type3_name + "!!!!"
				+ "last_visit_date=" + last_visit_date + "!!!!"
				+ "area_name=" + area_name + "!!!!"
				+ "project_name=" + project_name + "!!!!"
				+ "province_name=" + province_name + "!!!!"
				+ "city_name=" + city_name + "!!!!"
				+ "code=" + postcode + "!!!!"
				+ "cs_intro=" + cs_intro + "!!!!"
				+ "cs_tele=" + cs_tele + "!!!!"
				+ "cs_fax=" + cs_fax + "!!!!"
				+ "cs_website=" + cs_website + "!!!!"
				+ "cs_employ=" + cs_employ + "!!!!"
				+ "cs_income=" + cs_income + "!!!!"
				+ "contact_num=" + contact_num + "!!!!"
				+ "belong_name=" + belong_name + "!!!!"
				+ "cs_location_name=" + cs_location_name + "!!!!"
				+ "cs_location_id=" + cs_location_id+ "!!!!"
				+ "cs_location_type=" + cs_location_type;
	}
	/**
	 * Assigns every argument directly, without the setters, so empty or "null" coordinates are
	 * stored unchanged rather than turned into "0". Arguments are positional and mostly strings,
	 * so swapped arguments still compile.
	 */
	public LocationCustomerBean(String customer_id, String customer_name,
			String distanceMemo, String address, String cs_name,
			String bd_lat, String bd_lng, String cs_lat, String cs_lng,
			String levelName, String sumduration, String vphone_num,
			String checkin_num, String creat_date, String industry_name,
			String remark, String cs_type_name, String cs_type2_name,
			String cs_type3_name, String last_visit_date, String area_name,
			String project_name, String province_name, String city_name,
			String postcode, String cs_intro, String cs_tele, String cs_fax,
			String cs_website, String cs_employ, String cs_income,
			String contact_num, String belong_name, String cs_location_name,String cs_location_id,
			int cs_location_type) {
		this.customer_id = customer_id;
		this.customer_name = customer_name;
		this.distanceMemo = distanceMemo;
		this.address = address;
		this.cs_name = cs_name;
		this.bd_lat = bd_lat;
		this.bd_lng = bd_lng;
		this.cs_lat = cs_lat;
		this.cs_lng = cs_lng;
		this.levelName = levelName;
		this.sumduration = sumduration;
		this.vphone_num = vphone_num;
		this.checkin_num = checkin_num;
		this.creat_date = creat_date;
		this.industry_name = industry_name;
		this.remark = remark;
		this.cs_type_name = cs_type_name;
		this.cs_type2_name = cs_type2_name;
		this.cs_type3_name = cs_type3_name;
		this.last_visit_date = last_visit_date;
		this.area_name = area_name;
		this.project_name = project_name;
		this.province_name = province_name;
		this.city_name = city_name;
		this.postcode = postcode;
		this.cs_intro = cs_intro;
		this.cs_tele = cs_tele;
		this.cs_fax = cs_fax;
		this.cs_website = cs_website;
		this.cs_employ = cs_employ;
		this.cs_income = cs_income;
		this.contact_num = contact_num;
		this.belong_name = belong_name;
		this.cs_location_name = cs_location_name;
		this.cs_location_id = cs_location_id;
		this.cs_location_type = cs_location_type;
	}
}
