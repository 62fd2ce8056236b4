/*
 * Holds a performance summary: its date and id, a nested object with today's score and the
 * indicator list, and the user. Setters replace null with an empty string, a new data object, an
 * empty list or a new CommonUserBean. todayScore keeps null or empty input and formats anything
 * else with AppUtils.formatDecimal.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :  发现 ---> 绩效 ---> 绩效概要
 */
public class PerformanceSummary {
    public String data_date = "";
    public String data_id;
    public PerformanceSummaryData data_obj = new PerformanceSummaryData();
    public CommonUserBean user = new CommonUserBean(); // 用户基本信息

    /**
     * Non-static inner class, so creating one needs an enclosing PerformanceSummary, as the field
     * initializer and setData_obj do.
     */
    public class PerformanceSummaryData {
        public String todayScore = "0"; // 今天实得绩效
        public List<PerformanceItem> datas = new ArrayList<>();

        public void setDatas(List<PerformanceItem> datas) {
            this.datas = datas == null ? new ArrayList<>() : datas;
        }

        public void setTodayScore(String todayScore) {
            this.todayScore = TextUtils.isEmpty(todayScore) ? todayScore : AppUtils.formatDecimal(todayScore);
        }
    }

    public void setData_date(String data_date) {
        this.data_date = data_date == null ? "" : data_date;
    }

    public void setData_obj(PerformanceSummaryData data_obj) {
        this.data_obj = data_obj == null ? new PerformanceSummaryData() : data_obj;
    }

    public void setUser(CommonUserBean user) {
        this.user = user == null ? new CommonUserBean() : user;
    }
}
