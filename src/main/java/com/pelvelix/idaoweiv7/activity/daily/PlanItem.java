/*
 * One plan entry; PlanListAdapter shows planContent and maps plan_status to an icon.
 */
package com.pelvelix.idaoweiv7.activity.daily;

public class PlanItem {
    public String planId;
    public int plan_status;
    public String planContent;
    public String planDate;
}
