/*
 * Holds one competitor row for a list: its id, title, count and latest upload. setTitle also
 * stores the uppercase first letter of the title's pinyin in firstName. The nested LastUpload is
 * likewise kept non-null by its initializer and setter.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.util.PinyinUtil;

import java.io.Serializable;

public class MarketCompleteItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String opponent_id;
	public String title;
	public String info_count;
	public LastUpload lastUpload = new LastUpload();

	public String firstName = "";
	public boolean isChecked = false;

	public class LastUpload implements Serializable {

		public String title;
		public String create_date;
	}

	public void setLastUpload(LastUpload lastUpload) {
		this.lastUpload = lastUpload == null ? new LastUpload() : lastUpload;
	}

	// 设置标题并记录首字母
	public void setTitle(String title) {
		this.title = title;
		String pinyin = PinyinUtil.toPinyin(title);
		if (!TextUtils.isEmpty(pinyin)) {
			this.firstName = pinyin.substring(0, 1).toUpperCase();
		}
	}
}
