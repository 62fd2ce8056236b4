/*
 * Plain data holder for one announcement row, with int flags for read, top and reply state and a
 * default reply count of "0".
 */
package com.pelvelix.idaoweiv7.activity.announcement;

public class AnnouncementItem {
    public String username;
    public String notice_id;
    public String title;
    public String notice_date;
    public int isread = 0;
    public int istop = 0;
    public int is_reply = 1;//默认不隐藏回复
    public String replyCount = "0";
}
