/*
 * One attendance time window from the login reply; both bounds default to -1.
 */
package com.pelvelix.idaoweiv7.activity.init;

/**
 * Package:com.pelvelix.idaoweiv7.activity.init
 * Description:attendrule_plus数组中的item
 */

public class AttendTimeRange {

    public int start = -1;//考勤开始时间
    public int end = -1;//考勤结束时间
}
