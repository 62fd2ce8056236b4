/*
 * Holds one row of a request list: ids, status, requester details, times, a push flag, an unread
 * reply count and the review logs.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批-我发起的-列表请求实体
 */
public class ApplyListItemBean {

    //申请id
    public String review_id;
    //是否有推送
    public int ispush;
    //最后未读回复数量
    public int unReadReply;
    //最新申请reviewLogs
    public List<ReviewLogsBean> reviewLogs = new ArrayList<>();
    //申请状态
    public int status;
    //申请类型名称
    public String type_name;
    //申请id
    public String request_id;
    //申请时间
    public String create_time;
    //添加人头像
    public String userPhoto;
    //添加人名称
    public String username;
    //添加人部门
    public String userGroupname;
    //申请更新时间
    public String update_time;

    /**
     * A null list is replaced by an empty one, so reviewLogs stays iterable when it is set through
     * this method.
     */
    public void setReviewLogs(List<ReviewLogsBean> reviewLogs) {
        if (reviewLogs == null) {
            reviewLogs = new ArrayList<>();
        }
        this.reviewLogs = reviewLogs;
    }
}
