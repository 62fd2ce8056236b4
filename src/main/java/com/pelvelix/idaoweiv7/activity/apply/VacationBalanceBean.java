/*
 * Balance record held as strings; ApplyOffBalanceAdapter parses both counts as floats.
 */
package com.pelvelix.idaoweiv7.activity.apply;

/**
 * 我的假期Bean
 * */
@SuppressWarnings("unused")
public class VacationBalanceBean {

    public String start_time;//开始
    public String end_time;//结束时间
    public String date_count;//总时数
    public String no_used_count;//剩余时数
}
