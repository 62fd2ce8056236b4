/*
 * Holds one contact's details as a Serializable bean. Most values are public string fields,
 * alongside nested objects for basic info, birthplace levels and addresses, and lists of
 * indicators and custom fields. The setters for the nested objects and lists turn a null argument
 * into an empty object or list, so values set through them need no null checks when read.
 * setAddressList also rebuilds the plain addressLists strings from the non-empty address entries.
 * One constructor fills the full detail set and another fills the few fields a list row needs.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConnectionInfoBean implements Serializable{

	public	 String connect_id;
	public	 String birthday;
	public	 String phone;
	public	 String contact_tel;
	public	 String remark;
	public    String photo;
	public    String company_photo;
	public 	 String office_fax;
	public	 String title;
	public	 String weixin;
	public    String company_name;
	public	 String link_uid;
	public	 String name;
	public	 String user_id;
	public	 String qq;
	/**
	 * Filled from the full constructor's tag parameter.
	 */
	public	 String tags;
	public    String website;
	public    String postcode;
	public    String school;
	public    String email;
	public    String link_cid;
	public    String create_date;
	public    String create_lat;
	public    String create_lng;
	public    String create_address;
	public    String group_name;//分组名称
	public    int isHaveAccount = 0;//是否开通过云账号
	public    int isHaveSave = 0;//是否可以保存到通讯录（0不能；1能）
	public	int isHaveSaveMy = 0;//是否已保存该联系人(0没有；1有)
	public    int is_share;
	public    int sex = 0;//0女；1男

	//联系人类型 0个人 1企业
	public	int type = 0;

	/**
	 * Leaves every string null and every nested object and list at its empty default.
	 */
	public ConnectionInfoBean() {
	}

	/**
	 * A non-static inner class, so each Basic needs an enclosing bean, as the field initialiser
	 * and setBasic provide.
	 */
	public class Basic implements Serializable {
		public  int isshare;
		public  String customer_name;
		public  String address;
		public  String looker_user_id;
		public  String belong_user_id;
	}


	/**
	 * 基本信息，默认值为空对象
	 */
	public Basic basic = new Basic();

	public void setBasic(Basic basic) {
		// A null argument becomes a fresh empty Basic.
		if(basic == null) {
			basic = new Basic();
		}
		this.basic = basic;
	}



	/**
	 * One class serves province, city and country, with empty strings rather than null as
	 * defaults.
	 */
	public class BirthProvince implements Serializable{
		public  String province_id = "";
		public  String id = "";
		public String name ="";
	}


	public BirthProvince birth_province = new BirthProvince();

	public BirthProvince birth_city = new BirthProvince();

	public BirthProvince birth_country = new BirthProvince();

	public void setBirth_province(BirthProvince birth_province) {
		// A null argument becomes an empty BirthProvince; the same rule holds for city and country
		// below.
		if(birth_province == null) {
			birth_province = new BirthProvince();
		}
		this.birth_province = birth_province;
	}

	public void setBirth_city(BirthProvince birth_city) {
		if(birth_city == null) {
			birth_city = new BirthProvince();
		}
		this.birth_city = birth_city;
	}

	public void setBirth_country(BirthProvince birth_country) {
		if(birth_country == null) {
			birth_country = new BirthProvince();
		}
		this.birth_country = birth_country;
	}

	/**
	 * 地址列表
	 */
	public List<String> addressLists = new ArrayList<>();


	public class Address implements Serializable {
		public String address;
	}

	/**
	 * 地址列表
	 */
	public List<Address> addressList = new ArrayList<>();

	public void setAddressList(List<Address> addressList) {
		if(addressList == null) {
			addressList = new ArrayList<>();
		}
		// When the incoming list is empty or null, addressLists keeps its earlier entries; only a
		// non-empty list clears and rebuilds it.
		if(addressList.size()!=0){
			addressLists.clear();
			for (int i=0; i<addressList.size();i++){
				// Entries with a null or empty address are skipped, so [{"A"}, {null}, {""}]
				// leaves addressLists as ["A"].
				if(!TextUtils.isEmpty(addressList.get(i).address)){
					addressLists.add(addressList.get(i).address);
				}

			}
		}
		// The raw list is stored as given, blank entries included.
		this.addressList = addressList;
	}

	/**
	 * 指标列表
	 */
	public List<ContactIndicatorBean> quotas = new ArrayList<ContactIndicatorBean>();

	public void setQuotas(List<ContactIndicatorBean> quotas) {
		// A null argument becomes an empty list, as it does in setFields.
		if(quotas == null) {
			quotas = new ArrayList<ContactIndicatorBean>();
		}
		this.quotas = quotas;
	}

	/**
	 * 自定义字段列表
	 */
	public List<DefinedBean> fields = new ArrayList<DefinedBean>();

	public void setFields(List<DefinedBean> fields) {
		if(fields == null) {
			fields = new ArrayList<DefinedBean>();
		}
		this.fields = fields;
	}
	
	/**
	 * Nested objects, quotas and fields keep their empty defaults. addressLists is taken as
	 * passed, so a null argument leaves it null.
	 */
	public ConnectionInfoBean(String connect_id, String birthday, int sex,String phone,
							  String contact_tel, String remark, String photo,
							  String company_photo, String office_fax, int type,
							  String title, String weixin, String company_name,
							  String link_uid, String name, String user_id,
							  int is_share, String qq, String tag, String website,
							  String postcode,String school,String email,
							  List<String> addressLists,String link_cid,String create_date,
							  String create_lat,String create_lng,String create_address,
							  int isHaveAccount,String group_name,int isHaveSave,int isHaveSaveMy) {
		super();
		this.connect_id = connect_id;
		this.birthday = birthday;
		this.sex = sex;
		this.phone = phone;
		this.contact_tel = contact_tel;
		this.remark = remark;
		this.photo = photo;
		this.company_photo = company_photo;
		this.office_fax = office_fax;
		this.type = type;
		this.title = title;
		this.weixin = weixin;
		this.company_name = company_name;
		this.link_uid = link_uid;
		this.name = name;
		this.user_id = user_id;
		this.is_share = is_share;
		this.qq = qq;
		this.tags = tag;
		this.website = website;
		this.postcode = postcode;
		this.school = school;
		this.email =email;
		this.addressLists=addressLists;
		this.link_cid=link_cid;
		this.create_date=create_date;
		this.create_lat=create_lat;
		this.create_lng=create_lng;
		this.create_address=create_address;
		this.isHaveAccount=isHaveAccount;
		this.group_name=group_name;
		this.isHaveSave = isHaveSave;
		this.isHaveSaveMy = isHaveSaveMy;
	}
	
	/**
	 * Fills only the fields a contact list row shows; every other field stays at its default.
	 */
	public ConnectionInfoBean(String connect_id,String phone,
							  String photo,String contact_tel,String name,
							  String company_name,String title,List<String> addressLists) {
		super();
		this.connect_id = connect_id;
		this.phone = phone;
		this.photo = photo;
		this.contact_tel = contact_tel;
		this.name = name;
		this.company_name = company_name;
		this.title = title;
		// The given list replaces the default empty list, and a null argument leaves it null.
		this.addressLists=addressLists;
	}

}
