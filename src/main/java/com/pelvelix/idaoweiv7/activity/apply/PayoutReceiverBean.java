/*
 * Holds a payee's account details; setRemark also fills bank_name and open_bank when the remark
 * packs them as two parts joined by "||||".
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 收款方信息实体类
 */
public class PayoutReceiverBean implements Serializable {
    public String payee_id;//收款方id
    public String nickname;//收款方昵称
    public String code_number;//账号
    public String bank_name;//银行名称
    public String open_bank;//支行

    public String remark; //备注




    public PayoutReceiverBean(){
    }

    public PayoutReceiverBean(String payee_id,
                              String nickname,
                              String code_number,
                              String bank_name,
                              String open_bank){
        this.payee_id = payee_id;
        this.nickname = nickname;
        this.code_number = code_number;
        this.bank_name = bank_name;
        this.open_bank = open_bank;
    }

    /**
     * 设置收款方备注，并从备注中解析出银行名称和支行。
     */
    public void setRemark(String remark) {

        if (!TextUtils.isEmpty(remark)) {

            // Wrapping the remark in commas keeps empty outer parts, which split would otherwise
            // drop at the end. "A||||B" gives [",A", "B,"], so the bank is "A" and the open bank
            // "B"; "A||||" gives [",A", ","], so the open bank is empty.
            String[] remarkArr = ("," + remark + ",").split("\\|\\|\\|\\|");
            if (remarkArr.length > 1) {
                this.bank_name = remarkArr[0].replaceFirst(",", "");
                this.open_bank = remarkArr[1].substring(0, remarkArr[1].length() - 1);
            }
        }

        // The raw remark is stored in every case, including when it is empty or has no separator.
        this.remark = remark;
    }
}
