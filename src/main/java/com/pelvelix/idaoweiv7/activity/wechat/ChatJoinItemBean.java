/*
 * Serializable record of one joined chat group, carrying group and dialog ids, a sort index,
 * display text and a list of ColleagueItemBean members. The constructor assigns every field, and
 * the accessors only read or replace single fields.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatJoinItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * members is stored by reference, not copied, so the caller and the bean share one list.
	 */
	public ChatJoinItemBean(long groupId, int dialogId, int memberCount, int sortIndex, String name, String avatar, String remark, String lastMessage, String time, String creator, List<ColleagueItemBean> members) {
		super();
		this.groupId = groupId;
		this.dialogId = dialogId;
		this.memberCount = memberCount;
		this.sortIndex = sortIndex;
		this.name = name;
		this.avatar = avatar;
		this.remark = remark;
		this.lastMessage = lastMessage;
		this.time = time;
		this.creator = creator;
		this.members = members;
	}

	private long groupId;    				// 群组ID
	private int dialogId;		    		// 会话ID
	/**
	 * Stored on its own and never computed from members, so the two can differ unless callers keep
	 * them in step.
	 */
	private int memberCount;    			// 成员数量 
	/**
	 * ChatListActivity uses this as the local key for hasChat, markChatRead and
	 * deleteChatAndRecords.
	 */
	private int sortIndex;
	private String name;        			// 群组名称
	private String avatar;        			// 头像

	private String remark;    				// 备注
	private String lastMessage;    			// 最后一条消息
	private String time; 					// 时间
	private String creator;    				// 创建者
	/**
	 * This empty list is replaced by the constructor argument, so passing null leaves members
	 * null. getMembers returns this same object, so edits through it change the bean.
	 */
	private List<ColleagueItemBean> members=new ArrayList<ColleagueItemBean>();    				// 成员

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public void setDialogId(int dialogId) {
		this.dialogId = dialogId;
	}

	public long getGroupId() {
		return groupId;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public String getCreator() {
		return creator;
	}

	public String getRemark() {
		return remark;
	}

	public String getName() {
		return name;
	}

	public int getDialogId() {
		return dialogId;
	}


	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<ColleagueItemBean> getMembers() {
		return members;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setMembers(List<ColleagueItemBean> members) {
		this.members = members;
	}
}
