/*
 * Plain workbench notice entry; istop and isread default to 0.
 */
package com.pelvelix.idaoweiv7.cardutil;

/**
 * 工作台-公告条目
 */
public class CardNotice {
    public String notice_id, title, notice_content, notice_date;
    public int istop = 0, isread = 0;
}
