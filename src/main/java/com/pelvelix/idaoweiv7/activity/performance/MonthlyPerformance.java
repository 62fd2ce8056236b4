/*
 * Holds one month's performance figures as strings, each defaulting to "0" except month, which
 * starts empty. The three ratio setters keep null or empty input as it is and pass any other value
 * through AppUtils.formatDecimal. month, data_id and per have no setters and keep whatever is
 * assigned.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.util.AppUtils;

/**
 * @Description :  发现 ---> 绩效 ---> 每月绩效
 */
public class MonthlyPerformance {
    public String month = ""; // month<——月份
    public String data_id = "0";
    public String per = "0";
    public String actionScorePer = "0"; // actionScorePer<——行为得分比例
    public String achievemenScorePer = "0"; // achievemenScorePer<——业绩得分比例
    public String otherScorePer = "0"; // otherScorePer<——其他得分比例

    public void setActionScorePer(String actionScorePer) {
        this.actionScorePer = TextUtils.isEmpty(actionScorePer) ? actionScorePer : AppUtils.formatDecimal(actionScorePer);
    }

    public void setAchievemenScorePer(String achievemenScorePer) {
        this.achievemenScorePer = TextUtils.isEmpty(achievemenScorePer) ? achievemenScorePer : AppUtils.formatDecimal(achievemenScorePer);
    }

    public void setOtherScorePer(String otherScorePer) {
        this.otherScorePer = TextUtils.isEmpty(otherScorePer) ? otherScorePer : AppUtils.formatDecimal(otherScorePer);
    }
}
