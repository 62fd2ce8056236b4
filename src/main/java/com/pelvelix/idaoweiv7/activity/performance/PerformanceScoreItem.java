/*
 * Holds one performance score entry: the current user's own score and date, and the leader's
 * score, date, name and memo.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * @Description :  发现 ---> 绩效 ---> 绩效评分
 */
public class PerformanceScoreItem {
    public String id;
    public String name; // 绩效name
    public String maxScore; // 绩效最高打分
    public String mydate; // 当前用户打分日期
    public String myscore; // 当前用户打分分值
    public String leaddate; // 领导打分日期
    public String leadscore; // 领导打分分值
    public String memo; // 领导打分详情
    public String leadname; // 领导姓名

    public void setLeadscore(String leadscore) {
        if (TextUtils.isEmpty(leadscore)) {
            this.leadscore = leadscore;
        }
        else {
            // Pattern 0.0 keeps exactly one decimal, rounds half-even and uses the default
            // locale's separator. For example, "7" gives 7.0 and "8.25" gives 8.2. Non-numeric
            // text makes parseDouble throw NumberFormatException.
            DecimalFormat format = new DecimalFormat("0.0");
            this.leadscore = format.format(Double.parseDouble(leadscore));
        }
    }

    public void setMyscore(String myscore) {
        if (TextUtils.isEmpty(myscore)) {
            this.myscore = myscore;
        }
        else {
            DecimalFormat format = new DecimalFormat("0.0");
            this.myscore = format.format(Double.parseDouble(myscore));
        }
    }
}
