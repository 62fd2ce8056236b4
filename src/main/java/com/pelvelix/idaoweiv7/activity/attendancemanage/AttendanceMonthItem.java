/*
 * Holds one person's monthly attendance summary as display-ready strings and lists, which
 * AttendanceMonthAdapter reads to fill a row. Core fields come through the constructor and have
 * getters and setters. The clock, exception, overtime and travel data are public fields with
 * defaults that the adapter reads directly.
 */
package com.pelvelix.idaoweiv7.activity.attendancemanage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 考勤月度统计的列表项
 */
public class AttendanceMonthItem {

    /**
     * All figures are kept as text and shown as given; nothing in this class parses or checks
     * them.
     */
    private String name;
    private String userId;
    private String group;
    private String hours;
    private String lateNum;
    private String earlyNum;
    private String applyoffNum;
    private String absenteeismNum;
    private String days;
    private String logoUrl;
    /**
     * These lists are set only by the constructor or setters and have no default. A null list
     * makes the adapter throw when it checks size.
     */
    private List<String> lateList;
    private List<String> earlyList;
    private List<String> absenteeismList;
    private List<String> applyoffList;




    /**
     * Defaults of "0" keep the missed-clock and exception rows hidden unless a caller sets these.
     * The adapter compares them as exact strings.
     */
    public String onClockCount = "0";
    public String offClockCount = "0";

    public String onExceptionCount = "0";
    public String offExceptionCount = "0";
    /**
     * These maps have no default. A row whose count is non-zero needs its map set before it is
     * tapped, because the adapter iterates it then.
     */
    public Map<String,String> onClockReasons;
    public Map<String,String> offClockReasons;

    /**
     * These default strings are only shown when the matching list is non-empty. Their lists start
     * empty, so the rows stay hidden until filled.
     */
    public String overtimeHours = "0.00";
    public List<String> overtimeList =  new ArrayList<>();
    public String travelDays = "0.0";
    public List<String> travelList =  new ArrayList<>();

    /**
     * The applyoffList argument comes before logoUrl, which differs from the field order. Callers
     * must match this parameter order.
     */
    public AttendanceMonthItem(String name, String userId,
                               String group, String hours, String lateNum, String earlyNum, String applyoffNum,
                               String absenteeismNum, String days, List<String> applyoffList, String logoUrl,
                               List<String> lateList, List<String> earlyList, List<String> absenteeismList) {
        super();
        this.name = name;
        this.userId = userId;
        this.group = group;
        this.hours = hours;
        this.lateNum = lateNum;
        this.earlyNum = earlyNum;
        this.applyoffNum = applyoffNum;
        this.absenteeismNum = absenteeismNum;
        this.days = days;
        this.applyoffList = applyoffList;
        this.logoUrl = logoUrl;
        this.lateList = lateList;
        this.earlyList = earlyList;
        this.absenteeismList = absenteeismList;
    }


    public void setAbsenteeismList(List<String> absenteeismList) {
        this.absenteeismList = absenteeismList;
    }

    public List<String> getAbsenteeismList() {
        return absenteeismList;
    }

    public void setEarlyList(List<String> earlyList) {
        this.earlyList = earlyList;
    }

    public void setApplyoffList(List<String> applyoffList) {
        this.applyoffList = applyoffList;
    }

    public void setEarlyNum(String earlyNum) {
        this.earlyNum = earlyNum;
    }

    public List<String> getApplyoffList() {
        return applyoffList;
    }

    public void setLateList(List<String> lateList) {
        this.lateList = lateList;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getDays() {
        return days;
    }

    public void setLateNum(String lateNum) {
        this.lateNum = lateNum;
    }

    public List<String> getEarlyList() {
        return earlyList;
    }

    public String getEarlyNum() {
        return earlyNum;
    }

    public String getGroup() {
        return group;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public void setAbsenteeismNum(String absenteeismNum) {
        this.absenteeismNum = absenteeismNum;
    }

    public void setApplyoffNum(String applyoffNum) {
        this.applyoffNum = applyoffNum;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public List<String> getLateList() {
        return lateList;
    }

    public String getLateNum() {
        return lateNum;
    }

    public String getUserId() {
        return userId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getHours() {
        return hours;
    }

    public String getAbsenteeismNum() {
        return absenteeismNum;
    }

    /**
     * The adapter compares this value with a resource string to decide whether to hide the
     * applyoff row, so it is expected to be preformatted text.
     */
    public String getApplyoffNum() {
        return applyoffNum;
    }
}
