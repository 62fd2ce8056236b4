/*
 * Serializable holder for one after-sales record, passed between the list and form screens as an
 * Intent extra. The two date setters store only the text before the first space.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.text.TextUtils;

import java.io.Serializable;

public class FarmSalesFollowServiceBean implements Serializable {

    public String service_id;
    public String create_datetime;// 创建时间
    public String first_sign;// 首次签约
    public String first_send;// 首次提供服务
    public String maintain_value;// 维护期价值
    public String added_value;// 增加值
    /**
     * Starts non-null, and setUser_tmp keeps it that way by replacing null with an empty UserTmp.
     */
    public UserTmp user_tmp = new UserTmp();// 用户
    class UserTmp implements Serializable {
        public String name;// 姓名

    }

    public void setUser_tmp(UserTmp user_tmp) {
        this.user_tmp = user_tmp;
        if (user_tmp == null) {
            this.user_tmp = new UserTmp();
        }
    }

    /**
     * Null, empty or space-free values are stored unchanged; otherwise, for example, "ab cd" is
     * stored as "ab".
     */
    public void setFirst_send(String first_send) {//去掉时间部分
        this.first_send = first_send;
        if (!TextUtils.isEmpty(first_send) && first_send.contains(" ")) {
            this.first_send = first_send.substring(0, first_send.indexOf(" "));
        }
    }

    public void setFirst_sign(String first_sign) {//去掉时间部分
        this.first_sign = first_sign;
        if (!TextUtils.isEmpty(first_sign) && first_sign.contains(" ")) {
            this.first_sign = first_sign.substring(0, first_sign.indexOf(" "));
        }
    }
}
