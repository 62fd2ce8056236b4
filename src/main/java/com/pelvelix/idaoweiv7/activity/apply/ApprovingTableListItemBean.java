/*
 * Holds one approval-list row. setFields copies chosen values from the generic field list into
 * create_date, group, name and isPush, and setReviewLogs keeps only review logs whose status is
 * not 3.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 审批列表表单数据
 */
@SuppressWarnings("unused")
public class ApprovingTableListItemBean implements Serializable {
    public String logId;
    public String create_date;
    public String name;
    public String group;
    public String userPhoto;
    public int status;
    /**
     * Set from the reddot field: "0" gives 0 and any other value 1. The list screen sets it to 1
     * when a row is opened or all rows are marked read.
     */
    public int isPush;
    public int unReadReply;

    public List<ReviewLogsBean> reviewLogs = new ArrayList<>();
    public List<DefinedBean> fields = new ArrayList<>();

    /**
     * A null list becomes empty. Fields with a non-empty ename copy their value when the name
     * matches, and name is taken from defined_user_id. If a name repeats, the later field wins.
     * isPush changes only when a reddot field is present.
     */
    public void setFields(List<DefinedBean> fields) {
        if(fields == null) {
            fields = new ArrayList<>();
        }
        if(fields.size() != 0) {
            for(int i = 0; i < fields.size(); i++) {
                if(!TextUtils.isEmpty(fields.get(i).getEname())) {
                    if ("defined_create_date".equals(fields.get(i).getEname())) {
                        create_date = fields.get(i).getValue();
                    }
                    if ("group".equals(fields.get(i).getEname())) {
                        group = fields.get(i).getValue();
                    }
                    if ("defined_user_id".equals(fields.get(i).getEname())) {
                        name = fields.get(i).getValue();
                    }
                    if("reddot".equals(fields.get(i).getEname())) {
                        if("0".equals(fields.get(i).getValue())) {
                            isPush = 0;
                        } else {
                            isPush = 1;
                        }
                    }
                }
            }
        }
        this.fields = fields;
    }

    /**
     * Null becomes an empty list. A new filtered list is always stored, so the list passed in is
     * neither kept nor changed.
     */
    public void setReviewLogs(List<ReviewLogsBean> reviewLogs) {
        if(reviewLogs == null) {
            reviewLogs = new ArrayList<>();
        }
        //过滤 status 为 3 的记录
        List<ReviewLogsBean> list = new ArrayList<>();

        if(reviewLogs.size() != 0) {
            for(int i = 0; i < reviewLogs.size(); i++) {
                if(reviewLogs.get(i).status != 3) {
                    list.add(reviewLogs.get(i));
                }
            }
        }
        this.reviewLogs = list;
    }
}
