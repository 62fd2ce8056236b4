/*
 * Describes one step of the approval chain: its name, its assigned approver and photo, the rule
 * and type codes that the flow grid reads, and candidate users in a list that the setter keeps
 * non-null.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import java.util.ArrayList;
import java.util.List;

public class ApprovalNodeBean {

	public String node_name;
	public String user_id;
	public String photo;
	public int rule;
	public int range;
	public int type;

	public List<ManagerBean> users = new ArrayList<ManagerBean>();

	/**
	 * 人员列表
	 */
	public void setUsers(List<ManagerBean> users) {
		if(users == null){
			this.users = new ArrayList<ManagerBean>();
		}else{
			this.users = users;
		}
	}

}
