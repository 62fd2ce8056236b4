/*
 * Serializable summary of one expense record, used as a list row and passed whole to the detail
 * screen; its date setter keeps only the text before the first space.
 */
package com.pelvelix.idaoweiv7.activity.note;

import android.text.TextUtils;

import java.io.Serializable;

public class CostListItemBean implements Serializable {

    public String payout_id; // 记录ID
    public String type_name; // 消费类型
    public String bill_date; // 消费日期
    public String payout_sum_str; // 消费金额文本
    public String bill_count; // 票据数量
    public String memo; // 备注
    public int master_type = 1;

    public void setBill_date(String bill_date) {
        // 日期可能带时间,这里只取日期部分
        if (!TextUtils.isEmpty(bill_date) && bill_date.contains(" ")) {
            this.bill_date = bill_date.substring(0, bill_date.indexOf(" "));
        } else {
            this.bill_date = bill_date;
        }
    }
}
