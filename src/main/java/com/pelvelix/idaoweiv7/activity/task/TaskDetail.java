package com.pelvelix.idaoweiv7.activity.task;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.util.List;

/**
 * 内部任务详情
 */
public class TaskDetail {
	private String headPhoto;//派发人头像
	private String name;//派发人姓名
	private String content;//任务内容
	private int status;//任务状态
	private String doneTime;//完成时间
	private String createTime;//派发时间
	private List<AttachFileBean> attachments;//附件
	private List<TaskPlanCustomerItemBean> customers;//关联客户
	private List<ProgressBean> progressList;//进度汇报
	private List<ProgressBean> replyList;//回复

	public TaskDetail(String headPhoto, String name, String content, int status, String doneTime, String createTime,
					  List<AttachFileBean> attachments, List<TaskPlanCustomerItemBean> customers,
					  List<ProgressBean> progressList, List<ProgressBean> replyList) {
		this.headPhoto = headPhoto;
		this.name = name;
		this.content = content;
		this.status = status;
		this.doneTime = doneTime;
		this.createTime = createTime;
		this.attachments = attachments;
		this.customers = customers;
		this.progressList = progressList;
		this.replyList = replyList;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public int getStatus() {
		return status;
	}

	public String getDoneTime() {
		return doneTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public List<AttachFileBean> getAttachments() {
		return attachments;
	}

	public List<TaskPlanCustomerItemBean> getCustomers() {
		return customers;
	}

	public List<ProgressBean> getProgressList() {
		return progressList;
	}

	public List<ProgressBean> getReplyList() {
		return replyList;
	}
}
