/*
 * Holds one customer and its contacts as parsed from the customer list response; loadContacts
 * merges the two source lists into contactBeansList, which display and selection then use.
 */
package com.pelvelix.idaoweiv7.activity.sms;

import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 短信 选择联系人
 */
public class SmsSelectContactItemBean implements Serializable
{
	public String customer_id;       //客户id
	public String customer_name;     //客户名字

	public List<ContactItemBean> connectionBasicList = new ArrayList<ContactItemBean>();     //联系人数据
	public List<ContactItemBean> connectionBasicCardList = new ArrayList<ContactItemBean>(); //联系人数据
	public List<ContactItemBean> contactBeansList = new ArrayList<ContactItemBean>();        //合并的联系人数据

	/**
	 * A null argument is replaced by an empty list, so these setters never leave the field null.
	 */
	public void setConnectionBasicCardList(List<ContactItemBean> list)
	{
		if (list == null)
		{
			list = new ArrayList<ContactItemBean>();
		}
		connectionBasicCardList = list;
	}

	public void setConnectionBasicList(List<ContactItemBean> list)
	{
		if (list == null)
		{
			list = new ArrayList<ContactItemBean>();
		}
		connectionBasicList = list;
	}
}
