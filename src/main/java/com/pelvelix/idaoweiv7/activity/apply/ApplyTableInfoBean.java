/*
 * Serializable holder for one form application: its approval record id, status, approver
 * department and group, form fields and review history. Its setters normalise null and placeholder
 * input.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 表单申请单据信息
 */
public class ApplyTableInfoBean implements Serializable {

    /**
     * 审批单id
     */
    public String logId;
    /**
     *  审核状态
     */
    public int status;
    /**
     * 审批人所在部门id
     */
    public String depart_id = "-1";
    /**
     * 审批人所在经理组名称
     */
    public String userGroupname;
    /**
     * 审批人所在部门名称
     */
    public String depart_name;

    /**
     * 表单相关字段
     */
    public List<DefinedBean> fields = new ArrayList<>();

    /**
     * 相关审批记录
     */
    public List<ReviewLogsBean> reviewLogs = new ArrayList<>();

    public void setDepart_id(String depart_id) {
        // Turns the placeholder "-1" into an empty string and stores any other value, including
        // null, unchanged; e.g. "-1" becomes "" while "5" stays "5".
        if (!TextUtils.isEmpty(depart_id) && "-1".equals(depart_id)) {
            depart_id = "";
        }
        this.depart_id = depart_id;
    }

    public void setFields(List<DefinedBean> fields) {
        // Null becomes an empty list so callers can iterate without a null check.
        this.fields = fields == null ? new ArrayList<DefinedBean>() : fields;
    }

    /**
     * 过滤掉审核状态为3的审核记录
     */
    public void setReviewLogs(List<ReviewLogsBean> reviewLogs) {
        // Builds a new list without the entries whose status is 3, keeping their order, e.g.
        // statuses 1, 3, 2 keep the first and last. Null gives an empty list.
        if (reviewLogs != null) {
            List<ReviewLogsBean> logs = new ArrayList<>();
            if (reviewLogs.size() != 0) {
                for (int i = 0;i<reviewLogs.size();i++) {
                    if (reviewLogs.get(i).status != 3) {
                        logs.add(reviewLogs.get(i));
                    }
                }
            }
            this.reviewLogs = logs;
        } else {
            this.reviewLogs = new ArrayList<>();
        }
    }
}
