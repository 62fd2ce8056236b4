/*
 * Holds one review log entry of a request. RequestListActivity drops entries whose status is 3 and
 * compares user_id with the current user to copy that user's review_id onto the request.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import java.io.Serializable;

/**
 * 审批人信息
 */

public class ReviewLogsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int status;  // 状态：3回复
    public String user_id; //用户ID
    public String create_time; //创建时间
    public String obj_id; //审批ID
    public String memo; //备注
    public String review_name; //审批人名称
    public String review_id; //审批编号
    public String photo; //人员头像
    public String update_time; //审批时间
    public int ispush = 0;//回复推送 本地

    public ReviewLogsBean(){

    }

    /**
     * Copies each argument into the field of the same name; ispush keeps its default 0.
     */
    public ReviewLogsBean(int status, String user_id, String create_time, String obj_id, String memo, String review_name, String review_id, String photo, String update_time) {
        this.status = status;
        this.user_id = user_id;
        this.create_time = create_time;
        this.obj_id = obj_id;
        this.memo = memo;
        this.review_name = review_name;
        this.review_id = review_id;
        this.photo = photo;
        this.update_time = update_time;
    }
}
