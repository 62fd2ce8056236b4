/*
 * Holds one recipient's data; the constructor and setExtInfo both leave extInfo non-null, so
 * adapters can read extInfo.photo without a null check.
 */
package com.pelvelix.idaoweiv7.activity.announcement;

public class RecevierUser {
	public String user_id;
	public String read_date;
	public String name;
	public UserExtInfo extInfo;
	public String groupsname;
	
	public RecevierUser() {
		extInfo = new UserExtInfo();
	}
	
	class UserExtInfo {
		public String photo;
		public String title;

		public UserExtInfo() {}
	}
	
	public void setExtInfo(UserExtInfo extInfo) {
		if (extInfo == null) {
			extInfo = new UserExtInfo();
		}
		this.extInfo = extInfo;
	}

}
