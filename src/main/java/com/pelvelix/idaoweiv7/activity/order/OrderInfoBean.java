/*
 * Holds the full detail of one order as a Serializable value object, so it can be passed whole
 * between screens. It has flat fields, with amounts and dates kept as strings, plus the order's
 * income records, deliveries, goods, attachments, review logs and contact. The one constructor
 * fills 37 fields at once, in a fixed order of parameters. incomeSum, postDate, createTime,
 * customerCode, sendTime and extraText are not constructor parameters, so they stay null until a
 * setter or a direct field write fills them.
 */
package com.pelvelix.idaoweiv7.activity.order;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * Function:订单详情实体类
 */
public class OrderInfoBean implements Serializable{
	/**
	 * Java serialization checks this value on read, so keeping it fixed lets stored or passed
	 * instances load again while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String     orderId;//订单id
	private int        status;//状态
	private int        orderType;//类型
	private String     customerName;//客户名称
	private String     contactPhone;//联系人电话
	private String     deliveryAddress;//送货地址
	private String     remark;//送货备注
	private String		createDate; //创建时间
	private String		updateDate; //更新时间
	private String		payType;//支付方式
	private String		customerId; // 客户id
	/**
	 * Amounts are kept as the strings received; nothing in this class parses or checks them, so
	 * callers that need arithmetic must parse them themselves.
	 */
	private String		orderSum; // 订单总额
	private String		realSum;//实收金额
	private String		sendDate;//送货时间

	private String		sendAddress; // 提货地址
	private String		contactName;
	private String		distance ; //距离
	private String		memo; //备注
	private String		orderDate; //订货日期
	private String		expressNo;//快递编号
	/**
	 * Not set by the constructor; it is null until setIncomeSum is called.
	 */
	private String		incomeSum;//已回款金额
	/**
	 * Like incomeSum, this is filled only through setPostDate.
	 */
	private String		postDate;//发货时间

	private List<InComeLogBean> incomeLogs;//收款记录
	private List<OrderSendBean> sendList;//订单配送
	private List<GoodItemBean> goodsList;//商品列表
	private List<AttachFileBean>    attachFiles;//附件
	private List<OrderReviewLogsItemBean> reviewLogs;//审核进度
	private ContactItemBean       contact;
	private String     areaName;//客户所在地区名称
	private String     areaId;//客户所在地区id
	private String     sendPerson;//配送负责人
	private String     sendPersonPhone;//配送负责人电话
	private int        payStatus;//是否支付
	/**
	 * This field is public and also has a getter and setter, so writes through either path change
	 * the same value.
	 */
	public int		   allotCount;
	public String     reason;//申请理由
	public String     statusText;//状态
	/**
	 * The constructor always assigns this field and orderState from its arguments, so the
	 * initializer value 1 is replaced on every construction.
	 */
	public int orderSource = 1;//来源
	public int orderState = 1;//是否结账
	/**
	 * These four public fields have no constructor parameter and no accessor; they are only read
	 * or written directly.
	 */
	public String createTime;
	public String customerCode;
	public String sendTime;
	public String extraText;
	/**
	 * Set by the constructor, and otherwise reachable only as a public field, since it has no
	 * accessor.
	 */
	public int priority;
	
	/**
	 * Arguments are positional, and many neighbouring parameters are Strings, so swapping two of
	 * them still compiles and silently stores values in the wrong fields.
	 */
	public OrderInfoBean(String orderId, int status, int orderType,String customerName, String contactPhone,
						 String deliveryAddress,String remark,String createDate,String updateDate,String payType,String customerId,
						 String orderSum,String realSum,String sendDate,String sendAddress,String contactName,String distance,
						 String memo,String orderDate,String expressNo,List<InComeLogBean> incomeLogs,List<OrderSendBean> sendList,
						 List<GoodItemBean> goodsList,List<AttachFileBean> attachFiles,List<OrderReviewLogsItemBean> reviewLogs,
						 ContactItemBean contact,String areaName,String areaId,String sendPerson,String sendPersonPhone,int payStatus,
						 int allotCount,String reason,String statusText,int orderSource,int orderState,int priority) {
		this.orderId = orderId;
		this.status = status;
		this.orderType = orderType;
		this.customerName = customerName;
		this.contactPhone = contactPhone;
		this.deliveryAddress = deliveryAddress;
		this.remark = remark;
		this.createDate = createDate;
		this.updateDate = updateDate;
		this.payType = payType;
		this.customerId = customerId;
		this.orderSum = orderSum;
		this.realSum = realSum;
		this.sendDate = sendDate;
		this.sendAddress = sendAddress;
		this.contactName = contactName;
		this.distance = distance;
		this.memo = memo;
		this.orderDate = orderDate;
		this.expressNo = expressNo;
		// The constructor stores the list references it is given, so later changes to those lists
		// by the caller show up through this object's getters.
		this.incomeLogs = incomeLogs;
		this.sendList = sendList;
		this.goodsList = goodsList;
		this.attachFiles = attachFiles;
		this.reviewLogs = reviewLogs;
		this.contact = contact;
		this.areaName = areaName;
		this.areaId = areaId;
		this.sendPerson = sendPerson;
		this.sendPersonPhone = sendPersonPhone;
		this.payStatus = payStatus;
		this.allotCount = allotCount;
		this.reason = reason;
		this.statusText = statusText;
		this.orderSource = orderSource;
		this.orderState = orderState;
		this.priority = priority;
	}

	/**
	 * Returns the stored list itself, so callers that change it change this order's data.
	 */
	public List<OrderReviewLogsItemBean> getReviewLogs() {
		return reviewLogs;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getContactPhone() {
		return contactPhone;
	}
	
	public String getExpressNo() {
		return expressNo;
	}

	public void setReviewLogs(List<OrderReviewLogsItemBean> reviewLogs) {
		this.reviewLogs = reviewLogs;
	}

	public int getOrderType() {
		return orderType;
	}

	public String getSendPerson() {
		return sendPerson;
	}

	public String getOrderId() {
		return orderId;
	}
	
	public String getOrderDate() {
		return orderDate;
	}
	
	public int getStatus() {
		return status;
	}
	
	public String getRealSum() {
		return realSum;
	}
	
	public String getOrderSum() {
		return orderSum;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public String getDistance() {
		return distance;
	}
	
	public String getSendDate() {
		return sendDate;
	}
	
	public String getCreateDate() {
		return createDate;
	}
	
	public String getPayType() {
		return payType;
	}
	
	public String getDeliveryAddress() {
		return deliveryAddress;
	}
	
	public String getCustomerName() {
		return customerName;
	}
	
	public ContactItemBean getContact() {
		return contact;
	}
	
	public String getContactName() {
		return contactName;
	}
	
	public List<GoodItemBean> getGoodsList() {
		return goodsList;
	}
	
	public List<InComeLogBean> getIncomeLogs() {
		return incomeLogs;
	}

	public String getIncomeSum() {
		return incomeSum;
	}

	public String getPostDate() {
		return postDate;
	}

	public void setIncomeSum(String incomeSum) {
		this.incomeSum = incomeSum;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}
	
	public String getUpdateDate() {
		return updateDate;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public String getMemo() {
		return memo;
	}

	public List<AttachFileBean> getAttachFiles() {
		return attachFiles;
	}

	public List<OrderSendBean> getSendList() {
		return sendList;
	}

	public String getSendAddress() {
		return sendAddress;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getSendPersonPhone() {
		return sendPersonPhone;
	}
	
	public int getAllotCount() {
		return allotCount;
	}
	
	public String getReason() {
		return reason;
	}
	
	public String getStatusText() {
		return statusText;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}
	
	public void setContact(ContactItemBean contact) {
		this.contact = contact;
	}
	
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	
	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
	
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	
	public void setDeliveryAddress(String deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}
	
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	
	/**
	 * The numeric status and statusText are separate fields; setting one leaves the other
	 * unchanged.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setRealSum(String realSum) {
		this.realSum = realSum;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public void setOrderSum(String orderSum) {
		this.orderSum = orderSum;
	}
	
	public void setPayType(String payType) {
		this.payType = payType;
	}
	
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setGoodsList(List<GoodItemBean> goodsList) {
		this.goodsList = goodsList;
	}

	public void setIncomeLogs(List<InComeLogBean> incomeLogs) {
		this.incomeLogs = incomeLogs;
	}

	public void setSendList(List<OrderSendBean> sendList) {
		this.sendList = sendList;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public void setAttachFiles(List<AttachFileBean> attachFiles) {
		this.attachFiles = attachFiles;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setSendAddress(String sendAddress) {
		this.sendAddress = sendAddress;
	}

	public void setAllotCount(int allotCount) {
		this.allotCount = allotCount;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setSendPerson(String sendPerson) {
		this.sendPerson = sendPerson;
	}

	public void setSendPersonPhone(String sendPersonPhone) {
		this.sendPersonPhone = sendPersonPhone;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
	
	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	/**
	 * Replaces the id given at construction; no other field is updated along with it.
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
}
