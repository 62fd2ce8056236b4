/*
 * Holds one tag's name and id; it is Serializable so that lists of tags can be put into an Intent
 * as an extra.
 */
package com.pelvelix.idaoweiv7.activity.quora;

import java.io.Serializable;

public class QuoraTagBean implements Serializable {

	/** 标签名称 */
	public String tag_name;
	/** 标签ID */
	public String tag_id;	// 手动添加的标签为"0"
	
	public QuoraTagBean() {
		super();
	}

	public QuoraTagBean(String tag_name, String tag_id) {
		super();
		this.tag_name = tag_name;
		this.tag_id = tag_id;
	}
}
