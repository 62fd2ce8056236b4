/*
 * Holds one connection (contact) record as public Serializable fields, filled either through one
 * of the constructors or through the setters. The setters for nested objects and lists swap a null
 * argument for a fresh empty instance, so readers can dereference those fields without checking
 * for null. setAddressList also rebuilds addressLists as plain strings. If address is empty, it
 * sets address from the first non-empty entry. The inner classes are non-static, so each of their
 * instances keeps a reference to its enclosing bean, which is Serializable too.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.activity.customer.CustomerNoteItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConnectionListItemBean implements Serializable {
	public String connect_id;
	public String photo;	
	public String company_photo;
	public String title;
	public String company_name;
	public String name;
	public String user_id;
	public String tags;
	public String phone;
	public String contact_tel;
	public String address;
	public int type  ;
	public String birthday;
	public String create_date;
	public String create_address;
	public int  isHaveAccount  ;
	public String link_uid;
	public String email;
	/**
	 * Flags are ints, not booleans; the constructors copy them as given.
	 */
	public int isHaveSave ;//是否已保存
	public int isHaveSaveMy ;//是否是我创建联系人
	public String office_fax;
	public String website;
	public String weixin;
	public String qq;
	public String postcode;
	public String school;
	public int sex ;
	/**
	 * List and nested-object fields start as empty instances rather than null; no constructor
	 * assigns them.
	 */
	public List<CustomerNoteItemBean> userRecordVoList = new ArrayList<CustomerNoteItemBean>();
	/**
	 * Plain address strings, rebuilt from addressList by setAddressList.
	 */
	public List<String> addressLists = new ArrayList<String>();
	public List<Address> addressList = new ArrayList<> ();
	/**
	 * UI selection state; no constructor sets it, so it starts false.
	 */
	public boolean isChecked = false ;
	public Customer basic = new Customer();
	public BirthProvince  birth_province = new BirthProvince();
	public BirthProvince  birth_city = new BirthProvince();
	public BirthProvince  birth_country = new BirthProvince();

	/**
	 * Each of these setters stores a new empty object in place of null.
	 */
	public void setBirth_country(BirthProvince birth_country) {
		if(birth_country == null){
			this.birth_country = new BirthProvince();
		}else{
			this.birth_country = birth_country;
		}
	}

	public void setBirth_city(BirthProvince birth_city) {
		if(birth_city == null){
			this.birth_city = new BirthProvince();
		}else{
			this.birth_city = birth_city;
		}
	}

	public void setBirth_province(BirthProvince birth_province) {
		if(birth_province == null){
			this.birth_province = new BirthProvince();
		}else{
			this.birth_province = birth_province;
		}
	}

	public void setBasic(Customer basic) {
		if(basic == null){
			this.basic = new Customer();
		}else{
			this.basic = basic;
		}
	}


	/**
	 * A null argument is stored as a new empty list. A non-empty list clears addressLists and
	 * rebuilds it, but an empty list leaves addressLists unchanged. Example: with address null and
	 * entries {null}, {"A"}, {"B"}, addressLists becomes [null, "A", "B"] and address becomes "A".
	 */
	public void setAddressList(List<Address> addressList) {
		if(addressList == null){
			addressList =  new ArrayList<Address>();
		}
		if(addressList.size() != 0) {
			addressLists.clear();
			for (int i = 0; i < addressList.size(); i++) {
				addressLists.add(addressList.get(i).address);
				// Fills address only if it is still empty, so an address already set by a
				// constructor is kept.
				if(TextUtils.isEmpty(address) && !TextUtils.isEmpty(addressList.get(i).address))
					address = addressList.get(i).address;
			}
		}
		this.addressList = addressList;
	}

	public void setUserRecordVoList(List<CustomerNoteItemBean> userRecordVoList) {
		if(userRecordVoList == null){
			this.userRecordVoList = new ArrayList<CustomerNoteItemBean>();
		}else{
			this.userRecordVoList = userRecordVoList;
		}
	}

	/**
	 * These inner classes are non-static, so their instances can only be created through an
	 * enclosing ConnectionListItemBean.
	 */
	public class Address implements Serializable{
		public String address;
	}

	public class BirthProvince implements Serializable {
		public String name;
	}

	public  class  Customer implements Serializable  {
		public String customer_id;
		public String customer_name;
	}

	/**
	 * The parameter order differs from the field order: office_fax comes before weixin and qq, and
	 * website comes after them. Callers must follow the parameter list. The list, nested and
	 * isChecked fields keep their initial values.
	 */
	public ConnectionListItemBean(String connect_id,String photo,  String company_photo,
								  String title,String company_name,
								  String name,String user_id,String tags,String phone,
								  String contact_tel,String address,int type,String birthday,
								  String create_date,String create_address,int isHaveAccount,String link_uid,
								  String email,int isHaveSave,int isHaveSaveMy,String office_fax,String weixin,
								  String qq,String website,String postcode,String school,int sex){
		this.connect_id=connect_id;//人脉id
		this.photo=photo;//人脉头像
		this.company_photo=company_photo;//公司照片
		this.title=title;//职位
		this.company_name=company_name;//公司
		this.name=name;//人脉名称
		this.user_id=user_id;
		this.tags=tags;
		this.phone=phone;
		this.contact_tel=contact_tel;
		this.address=address;
		this.type=type;
		this.birthday=birthday;
		this.create_date=create_date;
		this.create_address=create_address;
		this.isHaveAccount=isHaveAccount;//是否关联圈圈账号
		this.link_uid=link_uid;
		this.email=email;
		this.isHaveSave = isHaveSave; //是否已被该用户保存
		this.isHaveSaveMy = isHaveSaveMy; //是否是我创建联系人
		this.office_fax=office_fax;//办公传真
		this.website=website;
		this.weixin=weixin;
		this.qq=qq;
		this.postcode=postcode;//公司邮编
		this.school=school;
		this.sex=sex;
	}
	
	/**
	 * Fields not passed in stay null or 0, and the list and nested fields keep their empty initial
	 * values.
	 */
	public ConnectionListItemBean(String connect_id, String name, String company_name, String title,String phone,String contact_tel,String photo){
		this.connect_id = connect_id ;
		this.name = name ;
		this.company_name = company_name ;
		this.title = title ;
		this.phone = phone ;
		this.contact_tel = contact_tel;
		this.photo = photo ;
	}
	
	public ConnectionListItemBean(String connect_id, String name, String photo){
		this.connect_id = connect_id ;
		this.name = name ;
		this.photo = photo ;
	}

	/**
	 * Every string field stays null and every int stays 0 until set.
	 */
	public ConnectionListItemBean(){
	}
	
}
