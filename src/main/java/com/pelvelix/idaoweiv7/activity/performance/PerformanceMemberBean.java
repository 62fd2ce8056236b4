/*
 * Holds one member shown under a rule: avatar path, name, department, the displayed score string
 * per, and ids.
 */
package com.pelvelix.idaoweiv7.activity.performance;

/**
 * 功能：绩效列表内部成员bean
 */
public class PerformanceMemberBean {

    /** 头像 */
    public String photo;

    /** 姓名 */
    public String username;

    /** 部门名称 */
    public String groupname;

    /** 分数 */
    public String per;

    /** 成员id */
    public String user_id;

    /** 数据id */
    public String data_id;

    public String score;
}
