/*
 * Serializable record of a person with a name, user id, selection flag and extra contact details;
 * setName also derives an uppercase initial from the name's pinyin.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.util.PinyinUtil;

import java.io.Serializable;

public class ManagerBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String first_name = "";
	public String user_id;
	/**
	 * 是否选中
	 */
	public boolean isChecked = false;
	public ExtInfo extInfo = new ExtInfo();

	public class ExtInfo implements Serializable{
		public String phone;
		public String photo;
		public String title;
	}
	
	public void setExtInfo(ExtInfo extInfo) {
		// A null argument is replaced by an empty ExtInfo, so extInfo is never null after this
		// call.
		if(extInfo != null) {
			this.extInfo = extInfo;
		} else {
			this.extInfo = new ExtInfo();
		}
	}

	public void setName(String name) {
		//设置名字转全拼音
		this.name = name;
		String pinyin = PinyinUtil.toPinyin(name);
		// If the pinyin is empty, first_name keeps its previous value, "" by default. Example: a
		// name whose pinyin starts with "z" gives "Z".
		if(!TextUtils.isEmpty(pinyin)) {
			this.first_name = pinyin.substring(0, 1).toUpperCase();
		}
	}
}
