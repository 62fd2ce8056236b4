/*
 * Holds one allocation record from the detail response: the id, creation time and total as
 * strings, the creating user, the allocating user, a log of allocation steps that reuses this same
 * type, and the item list. The setters replace null with an empty user or list, so readers can
 * dereference downUser, log and details without null checks when values arrive through them.
 */
package com.pelvelix.idaoweiv7.activity.orderdistribution;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 配货单详情 - 返回的详细数据
 */
public class OrderDistributionPostInfoBean   implements Serializable{
    public String allot_id;
    public String create_datetime;
    public String allot_count;
    public CommonUserBean downUser = new CommonUserBean();
    /** 配货动作人员 **/
    public CommonUserBean allotUser = new CommonUserBean();
    /** 操作日志列表进度信息 **/
    public List<OrderDistributionPostInfoBean> log = new ArrayList<>();
    public List<OrderDistributionPostInfoItemBean> details= new ArrayList<>();

    public void setDownUser(CommonUserBean downUser) {
        this.downUser = downUser == null? new CommonUserBean():downUser;
    }

    public void setLog(List<OrderDistributionPostInfoBean> log) {
        this.log = log == null? new ArrayList<OrderDistributionPostInfoBean>(): log;
    }


    public void setDetails(List<OrderDistributionPostInfoItemBean> details) {
        this.details = details == null? new ArrayList<OrderDistributionPostInfoItemBean>(): details;
    }


}
