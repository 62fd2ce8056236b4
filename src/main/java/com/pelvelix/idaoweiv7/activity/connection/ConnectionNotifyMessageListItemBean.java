/*
 * Holds one notification entry as serializable public fields. The constructor and setCreateUser
 * both put an empty CommonUserBean in place of a missing creator, so code reading createUser
 * through these paths gets a non-null value.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;

public class ConnectionNotifyMessageListItemBean implements Serializable {
    public String obj_id;
    /**
     * Starts at -1 until a type is assigned.
     */
    public int notice_type = -1;// 提醒类型
    public String create_datetime;
    public String create_uid;// 创建人id
    public CommonUserBean createUser;// 创建人信息
    public String content;
    public String notice_id;
    public int isread;// 是否已读

    public ConnectionNotifyMessageListItemBean() {
        createUser = new CommonUserBean();
    }

    public void setCreateUser(CommonUserBean createUser) {
        if (createUser == null) {
            createUser = new CommonUserBean();
        }
        this.createUser = createUser;
    }

}
