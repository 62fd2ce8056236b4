package com.pelvelix.idaoweiv7.activity.orderreturn;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.io.Serializable;
import java.util.List;

/**
 * 退货单审批/处理记录。
 */
public class OrderReturnOrderReviewItemBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int status;                      // -1未通过，0审批中，1、2通过，4已退货，5退货中
    public String userName;                 // 操作人
    public String time;                     // 操作时间
    public String content;                  // 意见
    public List<AttachFileBean> attachments; // 附件
}
