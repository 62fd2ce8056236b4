/*
 * Holds one approval log entry: user id, approval node name, comment, update time and an integer
 * approval type. The full constructor sets all five, and the empty one leaves them null and zero.
 */
package com.pelvelix.idaoweiv7.activity.order;

import java.io.Serializable;

/**
 * 描述：订单审批记录列表类。
 */

public class OrderReviewLogsItemBean implements Serializable {

    public OrderReviewLogsItemBean(){
        super();
    }

    public OrderReviewLogsItemBean(String user_id,String review_name,String memo,String update_time,int status){
        super();
        this.user_id = user_id;
        this.review_name = review_name;
        this.memo = memo;
        this.update_time = update_time;
        this.status = status;
    }

    private static final long serialVersionUID = 1L;
    public String user_id;
    public String review_name;      // 其他审批节点名

    public String memo;             // 审批意见
    public String update_time;      // 修改时间
    public int status;              // 审批类型
}
