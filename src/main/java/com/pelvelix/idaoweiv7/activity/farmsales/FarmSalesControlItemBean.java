/*
 * Holds one serializable entry of a sales-control list whose public fields are set directly.
 * setUser_tmp swaps a null argument for an empty UserTmp, keeping user_tmp non-null when it is set
 * through the setter.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import java.io.Serializable;

public class FarmSalesControlItemBean implements Serializable {
    public String process_id;//	流程id
    public int stage;//	采购阶段
    public String plan;//	计划跟进
    public String last_update_date;//	实际跟进
    public UserTmp user_tmp = new UserTmp();
    public String not_enough;//	未达标

    public void setUser_tmp(UserTmp user_tmp) {
        this.user_tmp = user_tmp;
        if (null == user_tmp) {
            this.user_tmp = new UserTmp();
        }
    }

    class UserTmp implements Serializable {
        public String name;//	项目负责人
    }
}
