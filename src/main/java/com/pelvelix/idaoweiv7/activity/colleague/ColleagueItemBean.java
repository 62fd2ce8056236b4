/*
 * Serializable row model for one contact in the colleague lists: identity, photo, title, company
 * and the first_name used as the section key, plus a selection flag. The getters and setters use
 * underscore names, while the fields themselves are camelCase.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import java.io.Serializable;

public class ColleagueItemBean implements Serializable{
	/**
	 * A fixed stream version, so serialized beans can still be read back after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private String userId; //用户id
	private String connectId;//联系人编号
	private String photo;//头像
	private String title;//职务
	private String addressBookName; // 名称
	private String companyName; //公司名称
	private String firstName; //首字母
	public String groupsName;  //群组名称
    /**
     * Selection state; it starts false and neither constructor sets it.
     */
    private boolean checked = false; // 是否选中
	public String phone; //电话
	public String name; // 联系人姓名
    public String birthday; // 生日

    public ColleagueItemBean() {

    }

    /**
     * Leaves groupsName, phone, name and birthday null and checked false.
     */
    public ColleagueItemBean(String userId, String connectId, String photo, String title, String addressBookName, String companyName, String firstName) {
        this.userId = userId;
        this.connectId = connectId;
        this.photo = photo;
        this.title = title;
        this.addressBookName = addressBookName;
        this.companyName = companyName;
        this.firstName = firstName;
    }

    public String getAddressBook_name() {
		return addressBookName;
	}
	public String getCompany_name() {
		return companyName;
	}
	public String getConnect_id() {
		return connectId;
	}
	/**
	 * ColleagueForManageActivity uses this value whole as the section title, not just its first
	 * character.
	 */
	public String getFirst_name() {
		return firstName;
	}
	public String getPhoto() {
		return photo;
	}
	public String getTitle() {
		return title;
	}
	public String getUser_id() {
		return userId;
	}
    public boolean isChecked() {
        return checked;
    }
	public void setAddressBook_name(String addressBook_name) {
		this.addressBookName = addressBook_name;
	}
	public void setCompany_name(String company_name) {
		this.companyName = company_name;
	}
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

	public void setConnect_id(String connect_id) {
		this.connectId = connect_id;
	}
	public void setFirst_name(String first_name) {
		this.firstName = first_name;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUser_id(String user_id) {
		this.userId = user_id;
	}
}
