/*
 * Serializable holder for one chat group's fields, all public and mutable, with dialog_id starting
 * at 0 and count_users at "0".
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import java.io.Serializable;

public class ChatGroupItemBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public ChatGroupItemBean() {
        super();
    }

    public int dialog_id=0;			      // 会话ID
    public String msgroup_id;             // 群组ID
    public String msgroup_name;           // 群组名称 name
    public String count_users = "0";       // 用户总数

}
