/*
 * Serializable data for one advertising delivery order row, read by AdvertisingOrderListAdapter to
 * draw each row.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import java.io.Serializable;

/**
 * 广告交付列表的item对应的实体类
 */
public class AdvertisingOrderListItemBean implements Serializable {
    public String order_id; //订单编号
    public String title; //订单标题
    public double submit_sum; //订单总金额
    public int status = 0; //状态-1：已作废；0：待确认；1：待付款；2：待投放；3：已完成
    public String create_date; //订单创建日期
    public int replyNoReadCount = 0; //回复未读数量
}
