/*
 * Holds an "on" and an "off" record, each with a status, address, time and a LocationInfo of two
 * longitude/latitude pairs. Both setters swap a null argument for a new empty LocationInfo, so the
 * location fields stay non-null when set through them.
 */
package com.pelvelix.idaoweiv7.activity.daily;

public class AttendanceRecord {
    public int on_status = 0;
    public int off_status = 0;
    public String on_address;
    public String off_address;
    public String on_time;
    public String off_time;
    public LocationInfo on_location=new LocationInfo();
    public LocationInfo off_location=new LocationInfo();

    public void setOn_location(LocationInfo on_location) {
        if(on_location==null) {
            this.on_location =  new LocationInfo();
        }else{
            this.on_location = on_location;
        }
    }

    public void setOff_location(LocationInfo off_location) {
        if(off_location==null) {
            this.off_location =  new LocationInfo();
        }else{
            this.off_location = off_location;
        }
    }

    public class LocationInfo{
        public double bd_longitude;
        public double bd_latitude;
        public double c_longitude;
        public double c_latitude;
    }
}
