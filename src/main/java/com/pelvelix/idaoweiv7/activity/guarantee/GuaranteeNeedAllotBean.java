/*
 * Pairs one node with the list of staff waiting to be assigned to it, and both setters swap a null
 * argument for an empty instance so that null never reaches the fields through them.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 待分配的用户
 **/

public class GuaranteeNeedAllotBean implements Serializable {
    //分配的节点信息
    public GuaranteeNodeInfoBean node;

    //待分配的员工列表
    public List<CommonUserBean> users;
    /**
     * These defaults are the same empty values the setters use in place of null.
     */
    public GuaranteeNeedAllotBean(){
        node = new GuaranteeNodeInfoBean();
        users = new ArrayList<>();
    }

    public void setNode(GuaranteeNodeInfoBean node1){
        if(node1==null){
            node1 = new GuaranteeNodeInfoBean();
        }
        node =node1;
    }
    public void setUsers(List<CommonUserBean> users1){
        if(users1==null){
            users1 = new ArrayList<>();
        }
        users = users1;
    }
}
