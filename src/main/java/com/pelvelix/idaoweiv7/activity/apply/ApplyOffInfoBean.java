package com.pelvelix.idaoweiv7.activity.apply;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 请假单实体类
 */

public class ApplyOffInfoBean implements Serializable {
    /**
     * Kept fixed so instances serialized earlier still deserialize after compatible field changes.
     */
    public static final long serialVersionUID = 1L;

    public String holidy_id; // 请假ID
    public String user_id; // 申请人ID
    public String username; // 申请人姓名
    public int version; // 版本
    public int type; // 类型
    public String type_name; // 类型名称
    public String holidy_type; // 请假类型
    public String holidy_info; // 请假时间说明
    public String holidy_date_str; // 请假时间拼接字符串
    public String holidy_date; // 请假时间
    public String review_user_id; // 审批人ID
    public String review_user_name; // 审批人姓名
    public String memo; // 请假描述

    public String depart_id; // 部门ID
    public String depart_name; // 部门名称

    public String replyCount; // 评论数
    public String userphoto; // 请假人头像
    public String userGroupname; // 请假人部门
    public String create_time; // 申请时间
    public String holidyDayCount; // 共xx天
    public int status; // 请假状态

    public List<ReviewLogsBean> reviewLogs = new ArrayList<ReviewLogsBean>();
    public List<AttachFileBean> sysAttaches = new ArrayList<AttachFileBean>(); // 附件


    public void setDepart_id(String depart_id) {
        // "-1" means no department, so both the id and the name are blanked. Any other value, null
        // included, is stored and the name is kept.
        if (!TextUtils.isEmpty(depart_id) && "-1".equals(depart_id)) {
            this.depart_name = "";
            this.depart_id = "";
        } else {
            this.depart_id = depart_id;
        }
    }

    /**
     * 审批记录，过滤掉 status 为 3 的记录
     */
    public void setReviewLogs(List<ReviewLogsBean> relationList) {
        // Null becomes an empty list, so reviewLogs is never null after this call. Entries with
        // status 3 are left out, and the caller's list is not modified.
        if (relationList == null)
            relationList = new ArrayList<ReviewLogsBean>();
        List<ReviewLogsBean> RelationTemp = new ArrayList<ReviewLogsBean>();
        if (relationList.size() != 0) {
            for (int i = 0; i < relationList.size(); i++) {
                if (relationList.get(i).status != 3) {
                    RelationTemp.add(relationList.get(i));
                }
            }
        }
        this.reviewLogs = RelationTemp;
    }

    /**
     * 附件
     */
    public void setSysAttaches(List<AttachFileBean> sysAttachesList) {
        if (sysAttachesList == null)
            sysAttachesList = new ArrayList<AttachFileBean>();
        // Stores the caller's list itself, not a copy; null is turned into an empty list.
        this.sysAttaches = sysAttachesList;
    }
}
