/*
 * Serializable holder for one warehouse's stocking entry: the warehouse id and name plus the
 * entered quantity. The quantity is kept as the raw text the user typed and is parsed to a number
 * only where totals are summed.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import java.io.Serializable;

/**
 * 备货填写
 */
public class GoodPrepareItemBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String sid;
	private String sname;
	private String count;
	
	public GoodPrepareItemBean() {}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}
	
	public GoodPrepareItemBean(String sid, String sname, String count) {
		super();
		this.sid = sid;
		this.sname = sname;
		this.count = count;
	}

}
