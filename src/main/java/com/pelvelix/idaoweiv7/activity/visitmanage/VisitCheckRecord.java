/*
 * Holds the check-in and check-out times and locations of one visit record. The setters swap a
 * null argument for a fresh LocationPoint at 0,0, so locations set through them are never null.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

/**
 * 客户详情-回访记录的实体类
 */

public class VisitCheckRecord {

    public String checkin_time;           //签到时间
    public String checkout_time;           //签退时间
    public LocationPoint checkInLocation = new LocationPoint();   //签到点的位置
    public LocationPoint checkOutLocation = new LocationPoint();   //签退点的位置

    //设置签到点的位置
    public void setCheckInLocation(LocationPoint checkInLocation) {
        if (checkInLocation == null) {
            this.checkInLocation = new LocationPoint();
        } else {
            this.checkInLocation = checkInLocation;
        }
    }

    //设置签退点的位置
    public void setCheckOutLocation(LocationPoint locationPoint) {
        if (locationPoint == null) {
            checkOutLocation =  new LocationPoint();
        } else {
            checkOutLocation = locationPoint;
        }
    }

    /**
     * 地图上位置的实体类
     */
    public class LocationPoint {
        public double bd_latitude = 0;
        public double bd_longitude = 0;
    }
}
