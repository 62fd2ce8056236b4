/*
 * Holds one invoice record as public fields. The list screen fills these objects from the server's
 * data array, and they are passed between screens as a Serializable extra. InvoiceAddActivity
 * posts the edited values under these same field names.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import java.io.Serializable;

/**
 * 开发票信息实体类
 */
public class InvoiceListItemBean implements Serializable{
	
	/**
	 * The full constructor sets every field except user_id, which stays null unless it is assigned
	 * directly.
	 */
	public InvoiceListItemBean(String number, String address, int type,
			String create_time, String email, String title, String phone,
			String comp_id, String bank, String basic_id, String card_no,
			String tele, String obj_id) {
		super();
		this.number = number;
		this.address = address;
		this.type = type;
		this.create_time = create_time;
		this.email = email;
		this.title = title;
		this.phone = phone;
		this.comp_id = comp_id;
		this.bank = bank;
		this.basic_id = basic_id;
		this.card_no = card_no;
		this.tele = tele;
		this.obj_id = obj_id;
	}
	public InvoiceListItemBean(){
		
	}
	/**
	 * 纳税人编号
	 */
	public String number;
	/**
	 * 地址
	 */
	public String address;
	/**
	 * 标志,1表示对内,2表示对外
	 */
	public int type;
	public String create_time;
	/**
	 * 电子邮箱
	 */
	public String email;
	/**
	 * 抬头
	 */
	public String title;
	/**
	 * 电话
	 */
	public String phone;
	/**
	 * 企业ID
	 */
	public String comp_id;
	/**
	 * 开户银行
	 */
	public String bank;
	/**
	 * 对应ID
	 */
	public String basic_id;
	/**
	 * 卡号
	 */
	public String card_no;
	/**
	 * 固定电话
	 */
	public String tele;
	/**
	 * 对象ID
	 */
	public String obj_id;
	/**
	 * 所属用户ID
	 */
	public String user_id;
}
