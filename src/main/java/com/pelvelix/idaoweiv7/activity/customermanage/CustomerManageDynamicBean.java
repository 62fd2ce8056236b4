/*
 * Holds one card's data for the customer dynamics list: id picks the card kind and view type,
 * status stays 0 until loading ends, and the counts and DynamicRecordBean rows feed each chart.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户动态页面动态数据类
 */

public class CustomerManageDynamicBean {

    // 1:“新增客户”,2:“新增联系人”,3:“更新状态”,4:“被拜访客户”,5:“机会客户”,6:“合同客户”
    public int id;
    // 正在加载：0
    public int status = 0;
    // 被拜访客户数
    public int visitCount;
    // 客户总数
    public int customerCount;
    // 被拜访客户占比
    public String ratio;
    // 新增客户、新增联系人、新增跟进、更新状态客户数
    public int count;
    // 日期、新增客户数、新增跟进、跟进客户数
    public List<DynamicRecordBean> list = new ArrayList<>();

    class DynamicRecordBean {
        public String ids;
        public String new_count;
        public String create_date;
        public String status_id;
        public String status_name;
        public String log_count;

        //适配X轴刻度
        public void setCreate_date(String create_date) {
            // Keeps only the text after the first hyphen so x-axis labels stay short; a
            // year-month-day value becomes month-day, and null or empty input is stored unchanged.
            this.create_date = TextUtils.isEmpty(create_date) ? create_date : create_date.contains("-") ? create_date.substring(create_date.indexOf("-") + 1) : create_date;
        }
    }

    public void setList(List<DynamicRecordBean> list) {
        // Null becomes an empty list, so bind code calling list.size() after this setter does not
        // meet null.
        this.list = list == null ? new ArrayList<>() : list;
    }
}
