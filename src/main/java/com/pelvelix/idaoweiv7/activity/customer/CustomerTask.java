package com.pelvelix.idaoweiv7.activity.customer;

/**
 * Plain data holder for one task receiver record. Ids and the date are kept as strings.
 */
public class CustomerTask {

    /**
     * task_content : 任务内容
     * recv_userid : 接收人id
     * recv_username : 接收人姓名
     * recv_photo : 人员头像
     * promulgator : 下达人
     * complete_date : 完成日期
     * recv_id : 记录表id
     */

    public String task_content;
    public String recv_userid;
    public String recv_username;
    public String recv_photo;
    public String promulgator;
    public String complete_date;
    public String recv_id;



}
