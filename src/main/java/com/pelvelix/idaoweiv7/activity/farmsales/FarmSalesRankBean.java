/*
 * Holds one customer ranking entry: its lead id, customer name, rank and accumulated amount.
 * setSum passes empty or null values through unchanged and formats any other value with
 * AppUtils.formatDecimal.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.util.AppUtils;

//客户排名者
public class FarmSalesRankBean {

    public String develop_id;           //销售线索ID
    public String customer_name;        //客户名称
    public String rank;                 //排名
    public String sum;                  //累计成交额

    public void setSum(String sum) {
        this.sum = TextUtils.isEmpty(sum) ? sum : AppUtils.formatDecimal(sum);
    }
}
