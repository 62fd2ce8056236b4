/*
 * Serializable holder for one approval node from the reviewer response, pairing its obj_id with
 * the users in that node.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import com.pelvelix.idaoweiv7.activity.apply.ManagerBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择审批人
 *
 */
public class SelectReviewPersonListBean implements Serializable {
    public String obj_id;// 节点审批人：节点名称+“-”+具体审批人id（结果类似：节点1-3400,3401）人员具体的id用逗号隔开
    public List<ManagerBean> userList = new ArrayList<>();
    // 节点内人员集合

    public void setUserList(List<ManagerBean> userList) {
        // A null list becomes an empty one, so callers can addAll without checking.
        this.userList = userList == null ? new ArrayList<ManagerBean>() : userList;
    }

}
