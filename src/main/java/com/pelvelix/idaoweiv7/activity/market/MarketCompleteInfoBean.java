/*
 * Carries one competitor record as parsed from the info response. It is Serializable so it can
 * travel as the "bean" extra to the edit screen. The nested user objects and the file list start
 * non-null, and each setter swaps a null argument for an empty instance, so bindInfo can read
 * user.name or files without null checks.
 */
package com.pelvelix.idaoweiv7.activity.market;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 竞争info
 */
public class MarketCompleteInfoBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public String opponent_id;
	public String title;
	public String info_desc;
	public String create_date;

	public User user = new User();
	public String last_update_date;

	public LastUser lastUser = new LastUser();
	public List<AttachFileBean> files = new ArrayList<AttachFileBean>();

	/**
	 * 人员信息 内部类
	 */
	class User implements Serializable {

		public String name;
		public String groupsname;

		public User() {}
	}

	/**
	 * 人员信息 内部类
	 */
	class LastUser implements Serializable {

		public String name;
		public String groupsname;

		public LastUser() {}
	}


	/**
	 * A null list becomes an empty list, which bindInfo treats as having no attachments.
	 */
	public void setFiles(List<AttachFileBean> files) {
		this.files = files == null ? new ArrayList<AttachFileBean>() : files;
	}

	public void setLastUser(LastUser lastUser) {
		this.lastUser = lastUser == null ? new LastUser() : lastUser;
	}

	public void setUser(User user) {
		this.user = user == null ? new User() : user;
	}
}
