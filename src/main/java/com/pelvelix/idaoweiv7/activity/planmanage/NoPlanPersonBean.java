/*
 * A serializable record of one employee who has not made a plan: id, name, organisation group
 * name, and a nested ExtInfo holding the photo.
 */
package com.pelvelix.idaoweiv7.activity.planmanage;

import java.io.Serializable;

/**
 * 未制定计划的员工信息
 */
public class NoPlanPersonBean implements Serializable {

    public String user_id;// 员工id
    public String name;// 员工姓名
    public String groupsname;// 员工所在组织机构名称
    public ExtInfo extInfo = new ExtInfo();// 员工信息对象

    public NoPlanPersonBean() {
    }

    /**
     * Replaces null with an empty ExtInfo so that reading extInfo.photo never goes through a null
     * object.
     */
    public void setExtInfo(ExtInfo extInfo) {
        if (extInfo == null) {
            extInfo = new ExtInfo();
        }
        this.extInfo = extInfo;
    }

    class ExtInfo implements Serializable {
        public String photo;// 员工头像

        public ExtInfo() {
        }
    }
}
