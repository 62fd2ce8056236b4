/*
 * Serializable data for a contact linked to a customer indicator, holding ids, names, a remark,
 * count and price, and three rating records for attitude, importance and confidence. Each rating
 * record starts as a new ExtInfo, and its setter replaces a null argument with a new one, so the
 * setters never leave a record null.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import java.io.Serializable;

/**
 * 客户指标-关联联系人
 */
public class ContactIndicatorBean implements Serializable {
    /**
     * 基础id
     */
    public String basic_id;

    /**
     * 联系人名称
     */
    public String contacts_name;

    /**
     * 联系人id
     */
    public String contacts_id;

    /**
     * 用户id
     */
    public String user_id;

    /**
     * 对象名称
     */
    public String objname;

    /**
     * 对象id
     */
    public String obj_id;

    /**
     * 对象头像
     */
    public String obj_pic;

    /**
     * 备注
     */
    public String remark;

    public String unit_id;

    /**
     * 用户名
     */
    public String username;

    public ExtInfo attitude = new ExtInfo();

    public ExtInfo importance = new ExtInfo();

    public ExtInfo confidence = new ExtInfo();

    public boolean isSaved = true;

    /**
     * count and price are strings that start as "0" rather than null.
     */
    public String count = "0";

    public String price = "0";

    public void setAttitude(ExtInfo attitude) {
        if (attitude == null) {
            this.attitude = new ExtInfo();
        } else {
            this.attitude = attitude;
        }
    }

    public void setImportance(ExtInfo importance) {
        if (importance == null) {
            this.importance = new ExtInfo();
        } else {
            this.importance = importance;
        }
    }

    public void setConfidence(ExtInfo confidence) {
        if (confidence == null) {
            this.confidence = new ExtInfo();
        } else {
            this.confidence = confidence;
        }
    }

    /**
     * As an inner class, each record holds a reference to its enclosing bean, which is itself
     * Serializable, so the bean and its records serialize together.
     */
    public class ExtInfo implements Serializable {
        /**
         * Every new rating record starts at level 1 with no fillin_id.
         */
        public int status = 1;
        public String fillin_id;
    }
}
