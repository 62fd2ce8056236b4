/*
 * Data holder for one row of the customer-analysis list, read by CustomerAnalyseAdapter. Depending
 * on the adapter's mode, lastVisitTime is shown under a last-visit, creator or update-time label,
 * and latestStatus is shown as the owner or latest-status text.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户分析展示的item项的实体类
 */
public class CustomerAnalyseItem {
    private String customerId;   //主键
    private String customerName;   //客户名字
    private String lastVisitTime;  //最后拜访时间
    private String creator;   //创建人
    private String latestStatus;   //最新状态
    /**
     * The empty default only lasts until the constructor or setLabels replaces it with the
     * caller's list. The adapter calls size() on it, so a null passed in later would fail when the
     * row is bound.
     */
    private List<String> labels = new ArrayList<>();   //标签

    public CustomerAnalyseItem(String customerId, String customerName, String lastVisitTime, String creator, String latestStatus,
                               List<String> labels) {
        this.customerId = customerId;
        this.customerName = customerName;
        this.lastVisitTime = lastVisitTime;
        this.creator = creator;
        this.latestStatus = latestStatus;
        // Stores the caller's list reference, so later changes to that list show up in this item.
        this.labels = labels;
    }

    public String getLatestStatus() {
        return latestStatus;
    }

    public String getCreator() {
        return creator;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setLastVisitTime(String lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public String getLastVisitTime() {
        return lastVisitTime;
    }

    public void setLatestStatus(String latestStatus) {
        this.latestStatus = latestStatus;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCustomerId(String id) {
        this.customerId = id;
    }

    public void setCustomerName(String name) {
        this.customerName = name;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
