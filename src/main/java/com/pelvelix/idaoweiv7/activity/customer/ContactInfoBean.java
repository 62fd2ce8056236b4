package com.pelvelix.idaoweiv7.activity.customer;

import java.io.Serializable;

/**
 * 新建客户时填写的联系人
 */
public class ContactInfoBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String remark;				// 备注
	public String phone;				// 手机号码
	public String tags;					// 标签
	public String createDate;			// 创建时间
	public String address;				// 地址
	public String addressDetail;		// 详细地址（名片识别）
	public String name;					// 姓名
	public String photo;				// 头像（本地路径）
	public String connectId;			// 联系人id
	public String linkCid;				// 所属客户id
	public String title;				// 职位
	public String postcode;				// 邮编
	public String school;				// 毕业学校
	public String birthday;				// 生日
	public String email;				// 邮箱
	public String officeFax;			// 传真
	public String contactTel;			// 办公电话
	public String weixin;				// 微信
	public String qq;					// qq
	public String groupName;			// 所属部门
	public String birthProvinceId;		// 籍贯省id
	public String birthCityId;			// 籍贯市id
	public String birthCountryId;		// 籍贯区县id
	public String birthProvinceName;	// 籍贯省
	public String birthCityName;		// 籍贯市
	public String birthCountryName;		// 籍贯区县
	public int sex;						// 性别 -1 未填
	public String parmString;			// 自定义项参数 edit=..&value=..

	public ContactInfoBean() {}

	public ContactInfoBean(String remark, String phone, String tags, String createDate, String address,
			String name, String photo, String connectId, String linkCid, String title, String postcode,
			String school, String birthday, String email, String officeFax, String contactTel,
			String weixin, String qq, String groupName, String birthProvinceId, String birthCityId,
			String birthCountryId, String birthProvinceName, String birthCityName,
			String birthCountryName, int sex, String parmString)
	{
		this.remark = remark;
		this.phone = phone;
		this.tags = tags;
		this.createDate = createDate;
		this.address = address;
		this.name = name;
		this.photo = photo;
		this.connectId = connectId;
		this.linkCid = linkCid;
		this.title = title;
		this.postcode = postcode;
		this.school = school;
		this.birthday = birthday;
		this.email = email;
		this.officeFax = officeFax;
		this.contactTel = contactTel;
		this.weixin = weixin;
		this.qq = qq;
		this.groupName = groupName;
		this.birthProvinceId = birthProvinceId;
		this.birthCityId = birthCityId;
		this.birthCountryId = birthCountryId;
		this.birthProvinceName = birthProvinceName;
		this.birthCityName = birthCityName;
		this.birthCountryName = birthCountryName;
		this.sex = sex;
		this.parmString = parmString;
	}

	/**
	 * 草稿格式：字段之间以 , 分隔，字段名与值以 ; 分隔，联系人以 ;; 结尾
	 */
	@Override
	public String toString()
	{
		return "remark;" + value(remark) + ",phone;" + value(phone) + ",tags;" + value(tags)
				+ ",create_date;" + value(createDate) + ",address;" + value(address)
				+ ",name;" + value(name) + ",photo;" + value(photo) + ",connect_id;" + value(connectId)
				+ ",link_cid;" + value(linkCid) + ",title;" + value(title) + ",postcode;" + value(postcode)
				+ ",school;" + value(school) + ",birthday;" + value(birthday) + ",email;" + value(email)
				+ ",office_fax;" + value(officeFax) + ",contact_tel;" + value(contactTel)
				+ ",weixin;" + value(weixin) + ",qq;" + value(qq) + ",group_name;" + value(groupName)
				+ ",birth_province_id;" + value(birthProvinceId) + ",birth_city_id;" + value(birthCityId)
				+ ",birth_country_id;" + value(birthCountryId)
				+ ",birth_province_name;" + value(birthProvinceName)
				+ ",birth_city_name;" + value(birthCityName)
				+ ",birth_country_name;" + value(birthCountryName)
				+ ",sex;" + sex + ",parmString;" + value(parmString) + ";;";
	}

	private static String value(String s)
	{
		return s == null ? "" : s;
	}
}
