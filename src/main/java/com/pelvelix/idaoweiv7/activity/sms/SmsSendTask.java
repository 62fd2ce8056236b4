/*
 * Plain holder for one SMS task's date, count, content and id.
 */
package com.pelvelix.idaoweiv7.activity.sms;

/**
 * 短信任务
 */

public class SmsSendTask {
    /**发送时间*/
    public String send_date;
    public String all_count;
    public String real_content;
    public String task_id;
}
