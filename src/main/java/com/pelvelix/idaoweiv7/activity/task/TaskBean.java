package com.pelvelix.idaoweiv7.activity.task;

import java.io.Serializable;

/**
 * 任务列表项（任务列表、今日任务、未完成任务、任务管理、日程）；字段按应答的同名键填充
 */
public class TaskBean implements Serializable {
    public String recv_id;          // 任务接收记录id
    public String recv_userid;      // 任务接收人id
    public String recv_username;    // 任务接收人姓名
    public String recv_photo;       // 任务接收人头像
    public String promulgator;      // 下达人id
    public String task_content;     // 任务内容
    public String complete_date;    // 完成日期 yyyy-MM-dd HH:mm:ss
    public int task_status = 0;     // 任务状态：0、2未完成，1已安排，3已完成
    public int isReply = 0;         // 新回复标记：1显示 0不显示
    public int isread = 0;          // 已读标记：1已读 0未读
}
