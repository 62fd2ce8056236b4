/*
 * One task; PlanListAdapter in task mode shows task_content and maps task_status to an icon.
 */
package com.pelvelix.idaoweiv7.activity.daily;

public class TaskItem {
    public int task_status;
    public String promulgator;
    public String task_id;
    public String recv_id;
    public String task_content;
    public String complete_date;
}
