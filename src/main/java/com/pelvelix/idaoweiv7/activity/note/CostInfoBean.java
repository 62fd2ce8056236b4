/*
 * Holds the full details of one expense record, including its creator, spender and confirmer,
 * attachments, related customers and extension info. It is Serializable, so it can be passed
 * between screens as a single object. The constructor and every object or list setter put empty
 * instances in place of null. Code that goes through them can read nested fields without null
 * checks. Two setters also normalise values: setBill_date drops any time part, and
 * setPayoutExtInfo copies an extinfo string from the nested extension data.
 */
package com.pelvelix.idaoweiv7.activity.note;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.PayoutExtInfo;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CostInfoBean implements Serializable {

    public String payout_id; // 记录ID
    public String type_name;  // 消费类型
    public String bill_date;  // 消费日期
    public String payout_sum; // 消费金额
    public String payout_sum_str;  // 消费金额文本
    public String bill_count; // 票据数量
    public String payout_type; // 费用类型
    public String confirm_time; // 确认时间
    public String memo;  // 备注
    public int master_type = 1;
    public String master_id;
    public String obj_id;
    public String extinfo;
    public String comp_id;
    public String user_id;
    public CommonUserBean user; // 费用记录的创建用户
    public CommonUserBean obj; // 费用记录的消费人
    public List<AttachFileBean> sysAttaches; // 附件
    public int status;
    public String update_time;
    public CommonUserBean confirmUser;
    public List<SelectCustomerItemBean> relationCustomers;
    public PayoutExtInfo payoutExtInfo;

    /**
     * Starts every nested object and list as an empty instance, so a freshly built record never
     * has null in these six fields.
     */
    public CostInfoBean() {
        user = new CommonUserBean();
        obj = new CommonUserBean();
        confirmUser = new CommonUserBean();
        sysAttaches = new ArrayList<>();
        relationCustomers = new ArrayList<>();
        payoutExtInfo = new PayoutExtInfo();
    }

    /**
     * Keeps only the text before the first space, so "A B C" is stored as "A". Null, empty or
     * space-free input is stored unchanged.
     */
    public void setBill_date(String bill_date) {
        // 日期可能带时间,这里只取日期部分
        if (!TextUtils.isEmpty(bill_date) && bill_date.contains(" ")) {
            this.bill_date = bill_date.substring(0, bill_date.indexOf(" "));
        } else {
            this.bill_date = bill_date;
        }
    }

    /**
     * This setter and the four that follow replace a null argument with an empty instance, so
     * reads through the getters stay null-free even when the source omits a value.
     */
    public void setUser(CommonUserBean user) {
        if (user == null) {
            user = new CommonUserBean();
        }
        this.user = user;
    }

    public void setObj(CommonUserBean obj) {
        if (obj == null) {
            obj = new CommonUserBean();
        }
        this.obj = obj;
    }

    public void setConfirmUser(CommonUserBean confirmUser) {
        if (confirmUser == null) {
            confirmUser = new CommonUserBean();
        }
        this.confirmUser = confirmUser;
    }

    public void setRelationCustomers(List<SelectCustomerItemBean> relationCustomers) {
        if (relationCustomers == null) {
            relationCustomers = new ArrayList<>();
        }
        this.relationCustomers = relationCustomers;
    }

    public void setSysAttaches(List<AttachFileBean> sysAttaches) {
        if (sysAttaches == null) {
            sysAttaches = new ArrayList<>();
        }
        this.sysAttaches = sysAttaches;
    }

    /**
     * After the null substitution, extinfo is copied from the first codeItemExtends entry when
     * there is at least one. If the list is empty, extinfo keeps whatever value it already had.
     */
    public void setPayoutExtInfo(PayoutExtInfo payoutExtInfo) {
        if (payoutExtInfo == null) {
            payoutExtInfo = new PayoutExtInfo();
        }
        if (payoutExtInfo.codeItemExtends.size() > 0) {
            extinfo = payoutExtInfo.codeItemExtends.get(0).extinfo;
        }
        this.payoutExtInfo = payoutExtInfo;
    }
}
