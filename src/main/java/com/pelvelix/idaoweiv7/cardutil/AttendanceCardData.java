package com.pelvelix.idaoweiv7.cardutil;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;

/**
 * 工作台-->上下班打卡
 */
public class AttendanceCardData {
    public BDLocation location;
    public String address;
    public String addressText;
    public String locateStatus;
    public String serverTime;
    /**
     * 1 上午上班, 2 上午下班, 3 下午上班, 4 下午下班
     */
    public int clockType;
    public String firstOnTime;
    public String firstOffTime;
    public String secondOnTime;
    public String secondOffTime;
    public UploadBitmapBean photo;
}
