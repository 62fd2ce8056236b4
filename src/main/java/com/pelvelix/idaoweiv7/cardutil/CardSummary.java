/*
 * Schedule statistics for month and year kept as raw strings; flag starts at 1.
 */
package com.pelvelix.idaoweiv7.cardutil;

/**
 * 工作台-日程统计
 */
public class CardSummary {
    public String month_all, month_done, month_undo, month_other, month_type;
    public String year_all, year_done, year_undo, year_other, year_type;
    public int flag = 1;
}
