/*
 * Serializable holder for a list of express entries, each with a name and an id as strings.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectExpressItemBean implements Serializable{
	public List<ExpressList> list = new ArrayList<SelectExpressItemBean.ExpressList>();

    public void setList(List<ExpressList> list) {
		// Null is replaced with an empty list, so list is never null.
		this.list = list==null?new ArrayList<ExpressList>():list;
	}

	public class ExpressList implements Serializable{
		public String express_name;
		public String express_id;
	}
}
