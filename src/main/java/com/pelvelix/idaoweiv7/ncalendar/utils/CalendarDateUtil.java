package com.pelvelix.idaoweiv7.ncalendar.utils;

import org.joda.time.DateTime;

/**
 * 日历日期工具类
 */
public class CalendarDateUtil {

    /**
     * 两个日期是否在同一年的同一个月
     */
    public static boolean isSameMonth(DateTime date1, DateTime date2) {
        return date1.getYear() == date2.getYear() && date1.getMonthOfYear() == date2.getMonthOfYear();
    }
}
