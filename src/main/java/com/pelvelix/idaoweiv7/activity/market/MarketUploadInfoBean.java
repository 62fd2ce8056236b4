/*
 * Holds one marketing record as parsed from the detail reply, with nested uploader, customer and
 * competitor types. The record and every nested type implement Serializable, which lets
 * MarketUploadInfoActivity pass the whole bean to the edit screen as an intent extra. Lists and
 * nested objects start out empty, and the setters swap a null for a new empty value, so fillData
 * can call size() and read user.extInfo.photo without checking for null first.
 */
package com.pelvelix.idaoweiv7.activity.market;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 营销详情bean
 */
public class MarketUploadInfoBean implements Serializable {

	/**
	 * 创建时间
	 */
	public String create_date;
	/**
	 * 国家id
	 */
	public String country_id;
	/**
	 * 国家名称
	 */
	public String countryName;
	/**
	 * 城市id
	 */
	public String city_id;
	/**
	 * 城市名称
	 */
	public String cityName;
	/**
	 * 省份id
	 */
	public String province_id;
	/**
	 * 省份名称
	 */
	public String provinceName;
	/**
	 * 内容描述
	 */
	public String up_desc;
	/**
	 * 营销成功案例id
	 */
	public String up_id;
	/**
	 * 营销成功案例标题
	 */
	public String title;
	/**
	 * 上传者
	 */
	public User user = new User();
	/**
	 * 互动条数
	 */
	public String replyCount = "0";
	/**
	 * 附件列表
	 */
	public List<AttachFileBean> files = new ArrayList<AttachFileBean>();
	/**
	 * 竞争对手列表
	 */
	public List<Opponents> opponents = new ArrayList<Opponents>();
	/**
	 * 竞争对手
	 */
	class Opponents implements Serializable {
		/**
		 * 竞争对手id
		 */
		public String opponent_id;
		/**
		 * 竞争对手名称
		 */
		public String title;

		public Opponents() {}
	}

	/**
	 * 客户列表
	 */
	public List<Customers> customers = new ArrayList<Customers>();
	/**
	 * 关联客户
	 */
	class Customers implements Serializable {
		/**
		 * 客户id
		 */
		public String customer_id;
		/**
		 * 客户名称
		 */
		public String customer_name;

		public Customers() {}
	}

	/**
	 * 上传人
	 */
	class User implements Serializable {
		/**
		 * 姓名
		 */
		public String name;
		/**
		 * 部门
		 */
		public String groupsname;
		/**
		 * 上传人扩展信息
		 */
		public ExtInfo extInfo = new ExtInfo();

		public User() {}

		/**
		 * 上传人扩展信息
		 */
		class ExtInfo implements Serializable
		{
			/**
			 * 图像
			 */
			public String photo;

			public ExtInfo() {}
		}

		public void setExtInfo(ExtInfo extInfo) {
			// A null argument is replaced with an empty ExtInfo, so reading photo afterwards gives
			// null instead of throwing.
			this.extInfo = extInfo == null ? new ExtInfo(): extInfo;
		}
	}

	/**
	 * The four setters below replace a null argument with a new empty list or object, so the
	 * fields never become null through them.
	 */
	public void setCustomers(List<Customers> customers) {
		this.customers = customers == null ? new ArrayList<Customers>() : customers;
	}

	public void setFiles(List<AttachFileBean> files) {
		this.files = files == null ? new ArrayList<AttachFileBean>() : files;
	}

	public void setOpponents(List<Opponents> opponents) {
		this.opponents = opponents == null ? new ArrayList<Opponents>() : opponents;
	}

	public void setUser(User user) {
		this.user = user == null ? new User() : user;
	}
}
