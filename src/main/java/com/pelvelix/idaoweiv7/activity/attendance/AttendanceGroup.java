/*
 * Holds one titled group of string entries; the constructor swaps the default empty list for
 * whatever list is passed, null included.
 */
package com.pelvelix.idaoweiv7.activity.attendance;

import java.util.ArrayList;
import java.util.List;

/** 考勤bean类
 *  功    能：考勤主页目录的bean类
 *  类    名：AttendanceGroup
 */
public class AttendanceGroup {
    public String title = null;
    public List<String> items = new ArrayList<>();

    public AttendanceGroup(String title, List<String> items) {
        super();
        this.title = title;
        this.items = items;
    }
}
