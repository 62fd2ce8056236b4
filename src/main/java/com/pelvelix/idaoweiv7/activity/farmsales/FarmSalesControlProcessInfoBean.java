/*
 * Holds one serializable process record whose results list carries its follow-up entries as
 * FarmSalesControlResultBean objects. Both setters replace a null argument with an empty list or
 * an empty UserTmp, so code that sets them this way can iterate results and read user_tmp.name
 * without null checks.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FarmSalesControlProcessInfoBean implements Serializable {
    public String process_id;//	流程id
    public int stage;//	采购阶段
    public String plan;//	计划跟进
    public List<FarmSalesControlResultBean> results = new ArrayList<FarmSalesControlResultBean>();//	实际跟进
    public UserTmp user_tmp = new UserTmp();
    public String not_enough;//	未达标

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to that list
     * show up here.
     */
    public void setResultBeansList(List<FarmSalesControlResultBean> resultBeansList) {
        this.results = resultBeansList;
        if (results == null){
            this.results = new ArrayList<FarmSalesControlResultBean>();
        }
    }

    public void setUser_tmp(UserTmp user_tmp) {
        this.user_tmp = user_tmp;
        if (user_tmp == null){
            this.user_tmp = new UserTmp();
        }
    }

    class UserTmp implements Serializable {
        public String name;//	项目负责人
    }
}
