package com.pelvelix.idaoweiv7.activity.visit;

// 客户拜访 Bean 类
public class VisitCheckinBean 
{
    /**
     * Plain data holder; fields stay 0 or null until assigned.
     */
    public int visit_id;         // 拜访 ID
    public String checkin_date;  // 签到日期
    public String checkin_time;  // 签到时间
}
