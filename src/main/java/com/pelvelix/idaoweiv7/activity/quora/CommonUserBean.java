package com.pelvelix.idaoweiv7.activity.quora;

import java.io.Serializable;

/**
 * 各模块通用的用户信息（提问人、回答人、处理人、确认人等）
 */
public class CommonUserBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String user_id;// 用户id
    public String name;// 姓名
    public String username;// 登录账号
    public String groupsname;// 所在组织机构名称
    public ExtInfo extInfo = new ExtInfo();// 用户扩展信息
    public boolean isChecked = false;// 是否选中

    public CommonUserBean() {
    }

    /**
     * Null is replaced with an empty ExtInfo, so extInfo.photo can be read without a check.
     */
    public void setExtInfo(ExtInfo extInfo) {
        if (extInfo == null) {
            extInfo = new ExtInfo();
        }
        this.extInfo = extInfo;
    }

    public static class ExtInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String photo;// 头像
        public String title;// 职务

        public ExtInfo() {
        }
    }
}
