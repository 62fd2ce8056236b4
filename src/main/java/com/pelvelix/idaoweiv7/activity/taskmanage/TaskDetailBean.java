/*
 * Holds the details of one task as plain fields: identifiers and texts as Strings, the type as an
 * int, and four lists for customers, attachments, the full progress history and the latest
 * progress. Every field is set by the constructor and also has its own getter and setter. No
 * method checks or copies values, so the object carries exactly what it was given.
 */
package com.pelvelix.idaoweiv7.activity.taskmanage;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.task.ProgressBean;
import com.pelvelix.idaoweiv7.activity.task.TaskPlanCustomerItemBean;

import java.util.List;

public class TaskDetailBean {

	private String taskId;                            //任务编号
	private String title;                             //主题
	private String content;                           //内容
	/**
	 * Dates are kept as Strings; no format is checked or parsed here.
	 */
	private String startDate;                         //开始日期
	private String endDate;                           //结束日期
	private String creator;                           //创建人
	private String state;                             //状态
	/**
	 * Unlike state, which is a String, type is stored as an int.
	 */
	private int type;                                 //类型
	/**
	 * Lists are stored by reference, so later changes the caller makes to a passed list show up
	 * through the getter, and a null argument comes back as null.
	 */
	private List<TaskPlanCustomerItemBean> customers;     //客户列表
	private List<AttachFileBean> attachments;         //附件列表
	private List<ProgressBean> progressList;          //进展列表
	/**
	 * Same element type as progressList, but kept as a separate reference; nothing here keeps the
	 * two lists in step.
	 */
	private List<ProgressBean> latestProgress;        //最新进展
	private String remark;                            //备注
	
	/**
	 * The first seven parameters and the last are all Strings, so the argument order must match
	 * exactly. Swapping startDate and endDate, for instance, compiles and stores reversed dates
	 * without any error.
	 */
	public TaskDetailBean(String taskId, String title, String content,
						  String startDate, String endDate, String creator, String state,
						  int type, List<TaskPlanCustomerItemBean> customers, List<AttachFileBean> attachments,
						  List<ProgressBean> progressList, List<ProgressBean> latestProgress, String remark) {
		this.taskId = taskId;
		this.title = title;
		this.content = content;
		this.startDate = startDate;
		this.endDate = endDate;
		this.creator = creator;
		this.state = state;
		this.type = type;
		this.customers = customers;
		this.attachments = attachments;
		this.progressList = progressList;
		this.latestProgress = latestProgress;
		this.remark = remark;
	}

	public String getState() {
		return state;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return remark;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public List<ProgressBean> getLatestProgress() {
		return latestProgress;
	}

	public List<ProgressBean> getProgressList() {
		return progressList;
	}

	public String getCreator() {
		return creator;
	}

	public String getEndDate() {
		return endDate;
	}

	public int getType() {
		return type;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Each setter replaces the stored reference with no copy and no null check.
	 */
	public void setAttachments(List<AttachFileBean> attachments) {
		this.attachments = attachments;
	}

	public void setLatestProgress(List<ProgressBean> latestProgress) {
		this.latestProgress = latestProgress;
	}

	public void setProgressList(List<ProgressBean> progressList) {
		this.progressList = progressList;
	}

	public void setCustomers(List<TaskPlanCustomerItemBean> customers) {
		this.customers = customers;
	}

	public List<TaskPlanCustomerItemBean> getCustomers() {
		return customers;
	}

	public List<AttachFileBean> getAttachments() {
		return attachments;
	}
}
