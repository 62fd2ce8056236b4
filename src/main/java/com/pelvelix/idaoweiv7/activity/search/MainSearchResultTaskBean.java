/*
 * Holds one task search result; recv_userid and promulgator decide which party is passed on as
 * "mainuid" when the row is tapped.
 */
package com.pelvelix.idaoweiv7.activity.search;

import java.io.Serializable;

/**
 * 描述：动态搜索结果-工作任务
 */
public class MainSearchResultTaskBean implements Serializable {
    public String recv_username;   // 任务接收人名
    public String task_id;         // 任务id
    public String task_content;    // 内容
    public String promulgator;     // 发布人id
    public String complete_date;   // 完成日期
    public String recv_id;         // 任务接收记录id
    public String recv_photo;      // 任务接收者图像
    /**
     * Compared as a comma-separated id list against the signed-in user's id, so it may hold more
     * than one id.
     */
    public String recv_userid;       // 任务接收者id
}
