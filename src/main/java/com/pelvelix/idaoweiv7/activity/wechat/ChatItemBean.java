/*
 * Serializable value holder for one chat conversation entry. The constructor fills every field
 * except muted, and plain getters and setters read or replace each field one at a time. No method
 * checks or combines values, so callers keep any consistency between fields such as unread, status
 * and top.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import java.io.Serializable;

public class ChatItemBean implements Serializable {

	/**
	 * Arguments are stored as given, so null strings stay null. muted is the one field not taken
	 * here and keeps its false default.
	 */
	public ChatItemBean(int dialogId, String name, String remark, String icon, String time, int count, int type, int unread, int top, String avatar, String lastTime, String lastContent, String summary, int status, int flag, String nickname, String sourceUrl, String extra) {
		super();
		this.dialogId = dialogId;
		this.name = name;
		this.remark = remark;
		this.icon = icon;
		this.time = time;
		this.count = count;
		this.type = type;
		this.unread = unread;
		this.top = top;
		this.avatar = avatar;
		this.lastTime = lastTime;
		this.lastContent = lastContent;
		this.summary = summary;
		this.status = status;
		this.flag = flag;
		this.nickname = nickname;
		this.sourceUrl = sourceUrl;
		this.extra = extra;
	}

	private int  dialogId;			// 会话ID
	private String name;            // 会话名称
	private String remark;          // 会话备注
	private String icon;            // 显示图标
	private String time;			// 日期

	private int count;		        // 人数
	private int type;               // 会话类型
	private int unread;             // 未读数

	/**
	 * Kept as an int rather than a boolean, and the class puts no range on it, so any value a
	 * caller sets is stored.
	 */
	private int top;                // 会话是否置顶
	
	private String avatar;          // 头像
	private String lastTime;        // 最后时间
	private String lastContent;     // 内容
	private String summary;         // 摘要
	private int status;             // 消息状态
	/**
	 * The only constructor assigns this from its flag argument, so this 0 is replaced whenever the
	 * bean is built that way.
	 */
	private int flag = 0;           // 是否提醒我
	/**
	 * Not among the constructor arguments, so it stays false until setMuted is called.
	 */
	private boolean muted=false;	// 是否已图标形式显示标志
	private String nickname;		// 用户匿称

	private String sourceUrl;       // 接收到的信息体url

	private String extra;           // 信息体额外信息

	public void setDialogId(int dialogId) {
		this.dialogId = dialogId;
	}

	public String getTime() {
		return time;
	}

	public int getDialogId() {
		return dialogId;
	}

	public int getUnread() {
		return unread;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public int getTop() {
		return top;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getName() {
		return name;
	}

	public String getLastTime() {
		return lastTime;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getIcon() {
		return icon;
	}

	public String getRemark() {
		return remark;
	}

	public int getType() {
		return type;
	}

	public int getFlag() {
		return flag;
	}

	public boolean isMuted() {
		return muted;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getLastContent() {
		return lastContent;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public String getSummary() {
		return summary;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getExtra() {
		return extra;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}
}
