/*
 * Holds one advertising order: totals, dates, status codes, attached files, the status history and
 * the ordered items. Each list field starts empty, and its setter turns null into a new empty
 * list, so readers can loop over the lists without null checks.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdvertisingOrderInfoBean implements Serializable {

    public String order_id;									// 订单ID
    public String title;									// 标题
    public String url;										// 链接
    public String remark;									// 备注
    public double submit_sum;									// 提交时的金额合计
    public double service_sum;									// 服务费用合计
    public int proc_type;
    public String user_id;									// 提交人ID
    public String create_date;									// 创建时间
    public String execute_date;								// 执行时间
    public int execute_cond;									// 执行情况
    public String close_info;									// 关闭原因
    public int status;											// 订单状态
    public List<AttachFileBean> files = new ArrayList<>();		// 附件集合
    public List<OrderStatuses> orderStatuses = new ArrayList<>();		// 订单状态集合
    public List<AdvertisingInfoShoppingItemBean> orderDetails = new ArrayList<>();		// 订单详情
    public String replyCount;                                // 评论数

    /**
     * One status-history entry; as a non-static inner class, each instance belongs to an enclosing
     * order bean.
     */
    class OrderStatuses implements Serializable {
        public int status;
        public String create_date;
        public User user = new User();
        public String user_id;

        public OrderStatuses() {}

        public void setUser(User user) {
            // Null becomes an empty User, matching the field's starting value, so user.name can be
            // read without a null check.
            this.user = user == null ? new User() : user;
        }

        class User implements Serializable {
            public String name;

            public User() {}
        }
    }

    public void setFiles(List<AttachFileBean> Files) {
        this.files = Files == null ? new ArrayList<>() : Files;
    }

    public void setOrderDetails(List<AdvertisingInfoShoppingItemBean> orderDetails) {
        this.orderDetails = orderDetails == null ? new ArrayList<>() : orderDetails;
    }

    public void setOrderStatuses(List<OrderStatuses> orderStatuses) {
        this.orderStatuses = orderStatuses == null ? new ArrayList<>() : orderStatuses;
    }
}
