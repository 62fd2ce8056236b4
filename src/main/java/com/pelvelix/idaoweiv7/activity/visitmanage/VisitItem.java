package com.pelvelix.idaoweiv7.activity.visitmanage;

/**
 * 拜访速览的一行：type 0 为月份汇总，1 为某一天
 */
public class VisitItem {
    public int type;
    public String date;//yyyy-MM-dd
    public int doorCount;//上门拜访数
    public int phoneCount;//电话拜访数
    public int interviewCount;//面谈拜访数
    public int visitCount;//拜访总数
    public int count;
}
