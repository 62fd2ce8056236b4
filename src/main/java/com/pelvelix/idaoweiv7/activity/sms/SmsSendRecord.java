/*
 * Holds one SMS send record's fields, parsed from each page of the history response.
 */
package com.pelvelix.idaoweiv7.activity.sms;

public class SmsSendRecord {
    public String real_content;    // 内容
    /**创建时间*/
    public String create_date;
    /**成功数量*/
    public String succeed_count;
    public String error_count;
    public String task_id;
}
