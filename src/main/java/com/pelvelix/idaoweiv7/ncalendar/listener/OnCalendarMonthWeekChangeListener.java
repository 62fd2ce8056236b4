package com.pelvelix.idaoweiv7.ncalendar.listener;

/**
 * 日历在月视图与周视图之间切换的回调
 */
public interface OnCalendarMonthWeekChangeListener {

    void onCalendarMonthWeekChanged(int type);
}
