/*
 * Holds one customer record that is parsed from a result page and passed back through an Intent
 * extra, which is why it is Serializable. Its fields are public. The coordinate setters store "0"
 * in place of an empty value or the text "null". Both contact-list setters append to
 * contactsBeansList, so that list gathers card and basic contacts in the order the setters are
 * called.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择客户列表项实体
 */
public class SelectPhoneCustomerItemBean implements Serializable {
	/**
	 * The no-argument form keeps the defaults: coordinates "0", cs_location_type 1 and empty
	 * contact lists.
	 */
	public SelectPhoneCustomerItemBean() {
		super();
	}
	/**
	 * @param cs_intro
	 *            客户介绍
	 * @param cs_tele
	 *            tel
	 * @param cs_website
	 *            website
	 * @param contact_num
	 *            联系人数量
	 * @param contactsBeansList
	 *            用来处理联系人数据
	 */
	public SelectPhoneCustomerItemBean(String customer_id,
			String customer_name, String address, String cs_name,
			String last_visit_date, int last_visit_type, String cs_lat,
			String cs_lng, String bd_lat, String bd_lng, String distanceMemo,
			String levelName, String sumduration, String vphone_num,
			String checkin_num, String creat_date, String industry_name,
			String remark, String cs_type_name, String cs_type2_name,
			String cs_type3_name, String area_name, String project_name,
			String province_name, String city_name, String postcode,
			String cs_intro, String cs_tele, String cs_fax,
			String cs_website, String cs_employ, String cs_income,
			String contact_num, String belong_name, String cs_location_name,
			String cs_location_id, int cs_location_type
			, List<ContactItemBean> contactsBeansList) {
		// Each argument is stored as given, without the "null"-to-"0" cleanup the setters do.
		// contactsBeansList must not be null if either connection setter is called later, because
		// both call addAll on it.
		super();
		this.customer_id       = customer_id;
		this.customer_name     = customer_name;
		this.address           = address;
		this.cs_name           = cs_name;
		this.last_visit_date   = last_visit_date;
		this.last_visit_type   = last_visit_type;
		this.cs_lat            = cs_lat;
		this.cs_lng            = cs_lng;
		this.bd_lat            = bd_lat;
		this.bd_lng            = bd_lng;
		this.distanceMemo      = distanceMemo;
		this.levelName         = levelName;
		this.sumduration       = sumduration;
		this.vphone_num        = vphone_num;
		this.checkin_num       = checkin_num;
		this.creat_date        = creat_date;
		this.industry_name     = industry_name;
		this.remark            = remark;
		this.cs_type_name      = cs_type_name;
		this.cs_type2_name     = cs_type2_name;
		this.cs_type3_name     = cs_type3_name;
		this.area_name         = area_name;
		this.project_name      = project_name;
		this.province_name     = province_name;
		this.city_name         = city_name;
		this.postcode          = postcode;
		this.cs_intro          = cs_intro;
		this.cs_tele           = cs_tele;
		this.cs_fax            = cs_fax;
		this.cs_website        = cs_website;
		this.cs_employ         = cs_employ;
		this.cs_income         = cs_income;
		this.contact_num       = contact_num;
		this.belong_name       = belong_name;
		this.cs_location_name  = cs_location_name;
		this.cs_location_id    = cs_location_id;
		this.cs_location_type  = cs_location_type;
		this.contactsBeansList = contactsBeansList;
	}

	public String customer_id       ;
	public String customer_name     ;
	public String address           ;
	public String cs_name           ;
	public String last_visit_date   ;
	public int    last_visit_type   ;
	/**
	 * Coordinates start as "0" rather than null when no location is given.
	 */
	public String cs_lat            = "0"                   ;
	public String cs_lng            = "0"                   ;
	public String bd_lat            = "0"                   ;//百度经纬度需要进行处理
	public String bd_lng            = "0"                   ;
	public String distanceMemo      ;
	public String levelName         ;//等级名称
	public String sumduration       ;
	public String vphone_num        ;
	public String checkin_num       ;//签到数量
	public String creat_date        ;
	public String industry_name     ;//行业名称
	public String remark            ;
	public String cs_type_name      ;
	public String cs_type2_name     ;
	public String cs_type3_name     ;
	public String area_name         ;
	public String project_name      ;
	public String province_name     ;
	public String city_name         ;
	public String postcode          ;
	public String cs_intro          ;//客户介绍
	public String cs_tele           ;//tel
	public String cs_fax            ;
	public String cs_website        ;//website
	public String cs_employ         ;
	public String cs_income         ;
	public String contact_num       ;//联系人数量
	public String belong_name       ;
	public String cs_location_name  ;
	public String cs_location_id    ;
	/**
	 * Stays 1 unless the full constructor or a parser sets it.
	 */
	public int cs_location_type = 1 ;

	/**
	 * Holds both lists below together, filled by their setters.
	 */
	public List<ContactItemBean> contactsBeansList = new ArrayList<>();//用来处理联系人数据
	//列表联系人相关实体
	public List<ContactItemBean> connectionBasicList     = new ArrayList<>();
	public List<ContactItemBean> connectionBasicCardList = new ArrayList<>();

	public void setBd_lat(String bd_lat) {
		// setBd_lat(null), setBd_lat("") and setBd_lat("null") all store "0", while "31.2" is kept
		// as it is. The three setters below follow the same rule.
		this.bd_lat = (TextUtils.isEmpty(bd_lat) || "null".equals(bd_lat)) ? "0" : bd_lat  ;
	}

	public void setBd_lng(String bd_lng) {
		this.bd_lng = (TextUtils.isEmpty(bd_lng) || "null".equals(bd_lng)) ? "0" : bd_lng  ;
	}
	public void setCs_lat(String cs_lat) {
		this.cs_lat = (TextUtils.isEmpty(cs_lat) || "null".equals(cs_lat)) ? "0" : cs_lat  ;
	}
	public void setCs_lng(String cs_lng) {
		this.cs_lng = (TextUtils.isEmpty(cs_lng) || "null".equals(cs_lng)) ? "0" : cs_lng  ;
	}

	public void setConnectionBasicCardList(List<ContactItemBean> connectionBasicCardList) {
		// A null argument becomes an empty list, so the field is never null afterwards and addAll
		// adds nothing. Calling this twice appends both inputs to contactsBeansList, but this
		// field keeps only the last.
		if(null == connectionBasicCardList)
		connectionBasicCardList = new ArrayList<ContactItemBean>();
		this.contactsBeansList.addAll(connectionBasicCardList);
		this.connectionBasicCardList = connectionBasicCardList;
	}

	public void setConnectionBasicList(List<ContactItemBean> connectionBasicList) {
		// Follows the same rule. Whichever of the two setters runs first puts its contacts first
		// in contactsBeansList.
		if(null == connectionBasicList)
			connectionBasicList = new ArrayList<ContactItemBean>();
		this.contactsBeansList.addAll(connectionBasicList);
		this.connectionBasicList = connectionBasicList;
	}
}
