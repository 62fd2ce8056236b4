package com.pelvelix.idaoweiv7.ncalendar.listener;

import org.joda.time.DateTime;

/**
 * 日历选中日期改变的回调
 */
public interface OnCalendarChangedListener {

    void onCalendarChanged(DateTime dateTime);
}
