package com.pelvelix.idaoweiv7.activity.orderreturn;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.util.List;

/**
 * 退货单进度的一行。
 */
public class OrderProgressItem {
    public int type;                        // 0发布，1审批，2处理
    public String name;                     // 操作人
    public String label;                    // 状态
    public String date;                     // 时间
    public String remark;                   // 意见
    public List<AttachFileBean> attachments; // 附件

    public OrderProgressItem(int type, String name, String label, String date, String remark,
                             List<AttachFileBean> attachments) {
        this.type = type;
        this.name = name;
        this.label = label;
        this.date = date;
        this.remark = remark;
        this.attachments = attachments;
    }
}
