/*
 * Serializable holder for one plan's details: fourteen text fields, integer type and state codes,
 * and lists of customers, attachments, progress entries and replies. The constructor fills every
 * field at once; accessors read or replace single fields afterwards.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.task.ProgressBean;
import com.pelvelix.idaoweiv7.activity.task.TaskPlanCustomerItemBean;

import java.io.Serializable;
import java.util.List;

public class PlanInfoBean implements Serializable
{
	/**
	 * A fixed stream version, so Java serialization does not derive one from the class's shape.
	 */
	private static final long	serialVersionUID	= 1L;
	private String title;
	private String number;
	private String date;
	private String startTime;
	private String endTime;
	private String content;
	private String address;
	private String remark;// 备注
	private String creator;
	private String customerName;
	private String area;
	private String typeName;
	private String reviewer;
	private String ownerName;
	/**
	 * Raw integer codes; nothing in this class maps them to meanings.
	 */
	private int type;
	private int state;
	
	/**
	 * Serializing this bean also serializes these lists, so their element types must be
	 * serializable too or writing the object fails.
	 */
	private List<TaskPlanCustomerItemBean> customers;
	private List<AttachFileBean> attachments;
	/**
	 * Progress entries and replies share the ProgressBean type but are kept in separate lists.
	 */
	private List<ProgressBean> progressList;
	private List<ProgressBean> replyList;








	/**
	 * Arguments follow the field declaration order. The lists are stored as given, not copied, so
	 * later changes to them by the caller show up in this bean.
	 */
	public PlanInfoBean(String title, String number, String date, String startTime, String endTime, String content, String address, String remark, String creator, String customerName, String area, String typeName, String reviewer, String ownerName, int type,int state, List<TaskPlanCustomerItemBean> customers, List<AttachFileBean> attachments, List<ProgressBean> progressList, List<ProgressBean> replyList) {
		this.title = title;
		this.number = number;
		this.date = date;
		this.startTime = startTime;
		this.endTime = endTime;
		this.content = content;
		this.address = address;
		this.remark = remark;
		this.creator = creator;
		this.customerName = customerName;
		this.area = area;
		this.typeName = typeName;
		this.reviewer = reviewer;
		this.ownerName = ownerName;
		this.type = type;
		this.state = state;
		this.customers = customers;
		this.attachments = attachments;
		this.progressList = progressList;
		this.replyList = replyList;
	}

	public String getRemark() {
		return remark;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setReviewer(String reviewer) {
		this.reviewer = reviewer;
	}

	public String getArea() {
		return area;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getTitle() {
		return title;
	}

	public String getNumber() {
		return number;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Replaces the list reference; the previous list is no longer held.
	 */
	public void setProgressList(List<ProgressBean> progressList) {
		this.progressList = progressList;
	}

	public void setReplyList(List<ProgressBean> replyList) {
		this.replyList = replyList;
	}

	public List<ProgressBean> getReplyList() {
		return replyList;
	}

	public List<ProgressBean> getProgressList() {
		return progressList;
	}

	public String getContent() {
		return content;
	}

	public String getCreator() {
		return creator;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getOwnerName() {
		return ownerName;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this bean.
	 */
	public List<TaskPlanCustomerItemBean> getCustomers() {
		return customers;
	}

	public void setAttachments(List<AttachFileBean> attachments) {
		this.attachments = attachments;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setCustomers(List<TaskPlanCustomerItemBean> customers) {
		this.customers = customers;
	}

	public List<AttachFileBean> getAttachments() {
		return attachments;
	}

	public String getReviewer() {
		return reviewer;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
