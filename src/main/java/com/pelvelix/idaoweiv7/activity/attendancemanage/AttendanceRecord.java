/*
 * Models one person's clock-in records as a data holder with nested per-day and location types.
 * The setters replace null with a fresh default, so readers can use the lists and nested objects
 * without null checks. Every nested type is a non-static inner class, so its instances belong to
 * an enclosing instance.
 */
package com.pelvelix.idaoweiv7.activity.attendancemanage;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.util.ArrayList;
import java.util.List;

//打卡记录信息
public class AttendanceRecord {
    public String user_id;//考勤唯一标识id
    public String name;//姓名
    public String groupsname;//部门
    public String duration;//出勤时间
    /**
     * Starts as an empty ExtInfo, and setExtInfo keeps it non-null.
     */
    public ExtInfo extInfo = new ExtInfo();
    /**
     * An inner class, so creating one needs an AttendanceRecord instance, as the field initializer
     * and setter supply.
     */
    class ExtInfo{
        public String photo;//头像
        public String title;//姓名（职务）

        public ExtInfo() {}
    }
    public String types;//打卡方式
    /**
     * Starts empty and stays non-null through setAttendanceList, so callers can iterate it
     * directly.
     */
    public List<AttendanceDay> attendanceList = new ArrayList<>();

    //某天打卡记录
    class AttendanceDay{

        /**
         * The time strings default to empty, not null, and the statuses default to 0 when not set.
         */
        public String on_time = "";
        public String off_time = "";
        public String holidyTypeMemo = "";//假期名称
        public int on_status = 0;//上班状态
        public int off_status = 0;//下班状态
        public String on_exception = "";//上班异常
        public String off_exception = "";//下班异常
        /**
         * Both locations start as zeroed coordinates with empty text. The setters keep them
         * non-null.
         */
        public OnLocation on_location = new OnLocation();//上班打卡地址信息
        public OffLocation off_location = new OffLocation();//下班打卡地址信息
        public List<AttachFileBean> onFiles = new ArrayList<>();
        public List<AttachFileBean> offFiles = new ArrayList<>();

        public AttendanceDay() {}

        /**
         * OnLocation and OffLocation have identical fields but are separate types, so the two
         * setters cannot take each other's objects.
         */
        class OnLocation{
            public double bd_latitude = 0;
            public double bd_longitude = 0;
            public String locationinfo = "";

            public OnLocation() {}
        }

        class OffLocation{
            public double bd_latitude = 0;
            public double bd_longitude = 0;
            public String locationinfo = "";

            public OffLocation() {}
        }


        /**
         * Replaces null with a new empty list so attachment lists are always safe to iterate.
         */
        public void setOnFiles(List<AttachFileBean> onFiles) {
            this.onFiles = onFiles==null?new ArrayList<>():onFiles;
        }

        public void setOffFiles(List<AttachFileBean> offFiles) {
            this.offFiles = offFiles==null?new ArrayList<>():offFiles;
        }

        public void setOn_location(OnLocation on_location) {
            this.on_location = on_location==null?new OnLocation():on_location;
        }

        public void setOff_location(OffLocation off_location) {
            this.off_location = off_location==null?new OffLocation():off_location;
        }
    }

    /**
     * Replaces null with a new empty list, so the record never holds a null day list through this
     * setter.
     */
    public void setAttendanceList(List<AttendanceDay> attendanceList) {
        this.attendanceList = attendanceList==null?new ArrayList<>():attendanceList;
    }

    /**
     * Like the other setters, swaps null for a new default instance rather than storing it.
     */
    public void setExtInfo(ExtInfo extInfo) {
        this.extInfo = extInfo==null?new ExtInfo():extInfo;
    }
}
