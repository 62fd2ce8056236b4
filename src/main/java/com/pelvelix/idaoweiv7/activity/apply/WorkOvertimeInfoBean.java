/*
 * Holds one hour-based time-off request's details: applicant, department, times, review state and
 * attachments. It is Serializable, so the whole object graph can travel in an Intent or Bundle.
 * Most fields are public and written directly, but three setters normalise input: a department id
 * of "-1" is stored as empty, and null lists become empty lists.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 钟点调休申请单详情
 *
 */

public class WorkOvertimeInfoBean implements Serializable {
    public String user_id;// 申请人id
    public String username;// 申请人姓名
    public String userphoto;// 申请人头像
    public String depart_id;// 部门ID
    public String depart_name;// 部门名称
    /**
     * Record version number; it is held here and not read by any code shown.
     */
    public int version;// 记录版本号
    /**
     * Starts as an empty list, so readers can iterate without a null check until something else
     * overwrites the field.
     */
    public List<ReviewLogsBean> reviewLogs = new ArrayList<>();// 审核记录列表
    public List<AttachFileBean> sysAttaches = new ArrayList<>();// 附件列表
    public String overtime_id;// 钟点调休申请单id
    public String overtime_datetime;// 调休日期时间
    public String overtime_info;// 调休日期时间描述
    public String duration;// 时长
    public String start_time;// 开始时间
    public String end_time;// 结束时间
    public int status;    // 审核状态
    public String memo;// 说明
    public String userGroupname;// 职位
    public String replyCount;// 回复数量
    public String create_time;// 创建时间

    public WorkOvertimeInfoBean() {
        super();
    }

    /**
     * "-1" clears both the id and the name to empty strings. Any other value, null included, is
     * stored as given, and depart_name is left unchanged.
     */
    public void setDepart_id(String depart_id) {
        if (!TextUtils.isEmpty(depart_id) && "-1".equals(depart_id)) {
            this.depart_id = "";
            this.depart_name = "";
        } else {
            this.depart_id = depart_id;
        }
    }

    /**
     * Builds a new list that keeps only review logs whose status is not 3. For example, logs with
     * statuses 1, 3 and 2 are stored as 1 and 2. A null argument is treated as empty. Writing the
     * public field directly skips this filter.
     */
    public void setReviewLogs(List<ReviewLogsBean> reviewLogs) {
        if (reviewLogs == null)
            reviewLogs = new ArrayList<>();

        List<ReviewLogsBean> list = new ArrayList<>();

        if (reviewLogs.size() != 0) {
            for (int i = 0; i < reviewLogs.size(); i++) {
                if (reviewLogs.get(i).status != 3) {
                    list.add(reviewLogs.get(i));
                }
            }
        }
        this.reviewLogs = list;
    }

    /**
     * Stores the caller's list itself, not a copy; only null is replaced, with a new empty list.
     */
    public void setSysAttaches(List<AttachFileBean> sysAttaches) {
        if (sysAttaches == null)
            sysAttaches = new ArrayList<>();

        this.sysAttaches = sysAttaches;
    }

}
