/*
 * Serializable contact record carrying phone and address-book data, link ids, company and creation
 * details, a selection flag and the customer it belongs to.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import com.pelvelix.idaoweiv7.activity.sales.CommonCustomerBean;

import java.io.Serializable;

public class ContactItemBean implements Serializable
{
	/**
	 * Set explicitly so Java serialization uses this fixed id instead of one computed from the
	 * class layout.
	 */
	private static final long serialVersionUID = 1L;
	public String phone;		//电话号码
	public String name;			//名字
	public String photo;		//头像
	public String connect_id;	//手机通讯录id
	public String title;		//职位
	public String contact_tel;	//手机号
	public String group_name;	// 分组名称
	public String user_id = ""; // 用户uid
	public String link_uid;		// 联系人uid
	public String link_cid;		// 联系人id
	public int type;			//联系人类型
	public String company_name; // 公司名称
	public String create_date;	// 创建时间
	public String create_address;	// 创建地址
	public boolean isChecked;	//是否被选中

	/**
	 * Every constructor runs this initializer, so basic starts as a fresh object and stays
	 * non-null unless the field is assigned null directly.
	 */
	public CommonCustomerBean basic = new CommonCustomerBean();	//归属客户的实体
	public int isHaveAccount;

	public ContactItemBean() {}

	/**
	 * A null argument is swapped for an empty CommonCustomerBean, which keeps basic non-null for
	 * readers.
	 */
	public void setBasic(CommonCustomerBean basic) {
		if(null==basic)
			basic = new CommonCustomerBean();
		this.basic = basic;
	}

	/**
	 * The shorter constructors set only their listed fields; the rest stay null, 0 or false, apart
	 * from user_id and basic.
	 */
	public ContactItemBean(String name,String connect_id,String photo)
	{
		this.name = name;
		this.connect_id = connect_id;
		this.photo = photo;
	}

	public ContactItemBean(String phone, String name, String photo,
			String connect_id, String title, String contact_tel ,String group_name)
	{
		super();
		this.phone = phone;
		this.name = name;
		this.photo = photo;
		this.connect_id = connect_id;
		this.title = title;
		this.contact_tel = contact_tel;
		this.group_name = group_name;
	}
	public ContactItemBean(String phone, String name, String photo,
			String connect_id, String title, String contact_tel ,String group_name, int type)
	{
		super();
		this.phone = phone;
		this.name = name;
		this.photo = photo;
		this.connect_id = connect_id;
		this.title = title;
		this.contact_tel = contact_tel;
		this.group_name = group_name;
		this.type = type;
	}
	/**
	 * Argument order matters here: many adjacent parameters are Strings, so swapping two of them
	 * still compiles and silently stores the wrong values.
	 */
	public ContactItemBean(String phone, String name, String photo,
						   String connect_id, String title, String contact_tel ,
						   String group_name, int type, String link_uid,
						   String company_name, String create_date,
						   String create_address, int isHaveAccount,String link_cid)
	{
		super();
		this.phone = phone;
		this.name = name;
		this.photo = photo;
		this.connect_id = connect_id;
		this.title = title;
		this.contact_tel = contact_tel;
		this.group_name = group_name;
		this.type = type;
		this.link_uid = link_uid;
		this.company_name = company_name;
		this.create_date = create_date;
		this.create_address = create_address;
		this.isHaveAccount = isHaveAccount;
		this.link_cid = link_cid;

	}
}
