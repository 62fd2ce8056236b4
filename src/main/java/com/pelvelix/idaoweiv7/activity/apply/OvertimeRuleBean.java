/*
 * Holds the overtime rule settings as two serializable items, one for workdays and one for rest
 * days, so the whole rule can travel as one value.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import java.io.Serializable;

public class OvertimeRuleBean implements Serializable {


    public OvertimeRuleItemBean workdayInfoObj =new OvertimeRuleItemBean();//「工作日」信息
    public OvertimeRuleItemBean holidayInfoObj =new OvertimeRuleItemBean();//「休息日」信息

    /**
     * A null argument is swapped for a new empty item, so after any setter call the field is never
     * null and callers can read it without checks.
     */
    public void setHolidayInfoObj(OvertimeRuleItemBean holidayInfoObj) {
        if(null == holidayInfoObj){
            this.holidayInfoObj = new OvertimeRuleItemBean();
        }else{
            this.holidayInfoObj = holidayInfoObj;
        }
    }

    public void setWorkdayInfoObj(OvertimeRuleItemBean workdayInfoObj) {
        if(null == workdayInfoObj){
            this.workdayInfoObj = new OvertimeRuleItemBean();
        }else{
            this.workdayInfoObj = workdayInfoObj;
        }
    }

    /**
     * isOvertime starts at 0 (rule off); the other fields keep Java defaults (0 or null) until
     * filled.
     */
    class OvertimeRuleItemBean implements Serializable {
        public int isOvertime = 0;//是否开启此规则 0：否  1：是
        public String startMinute; //以「分钟」为单位
        public int isRest;//是否查询休息 0：否  1：是
        public int durationType;//时长计算方式
        public String minDuration;//最小时长 (以「分钟」为单位)
    }

}
