package com.pelvelix.idaoweiv7.activity.init;

/**
 * Package:com.pelvelix.idaoweiv7.activity.init
 * Description:签到打卡时间范围
 */

public class ClockRange {

    /**
     * -1 is the value left for any time that is never assigned.
     */
    public int start_1 = -1;//上午上班打卡时间
    public int end_1 = -1;//上午下班打卡时间
    public int start_2 = -1;//下午上班打卡时间
    public int end_2 = -1;//下午下班打卡时间
    public int restState = 0;//午休签到状态
}
