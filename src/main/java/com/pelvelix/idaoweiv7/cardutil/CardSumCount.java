/*
 * Holds sales totals and order counts for today, this week and this month as strings. Each setter
 * maps null or empty input to "0", so values written through setters never end up blank. Direct
 * writes to the public fields bypass that check.
 */
package com.pelvelix.idaoweiv7.cardutil;

import android.text.TextUtils;

/**
 * 销售金额及订单总数
 */
public class CardSumCount {

    public String todaySum = "0", thisWeekSum = "0", thisMonthSum = "0";
    public String todayCount = "0", thisMonthCount = "0", thisWeekCount = "0";

    /**
     * Nothing to set up here, because the field initializers already hold "0".
     */
    public CardSumCount() {
    }

    public void setTodaySum(String todaySum) {
        // TextUtils.isEmpty is true for both null and "", so either input stores "0".
        if (TextUtils.isEmpty(todaySum)) {
            this.todaySum = "0";
        } else {
            this.todaySum = todaySum;
        }
    }

    public void setThisWeekSum(String thisWeekSum) {
        if (TextUtils.isEmpty(thisWeekSum)) {
            this.thisWeekSum = "0";
        } else {
            this.thisWeekSum = thisWeekSum;
        }
    }

    public void setThisMonthSum(String thisMonthSum) {
        if (TextUtils.isEmpty(thisMonthSum)) {
            this.thisMonthSum = "0";
        } else {
            this.thisMonthSum = thisMonthSum;
        }
    }

    public void setTodayCount(String todayCount) {
        if (TextUtils.isEmpty(todayCount)) {
            this.todayCount = "0";
        } else {
            this.todayCount = todayCount;
        }
    }

    public void setThisMonthCount(String thisMonthCount) {
        if (TextUtils.isEmpty(thisMonthCount)) {
            this.thisMonthCount = "0";
        } else {
            this.thisMonthCount = thisMonthCount;
        }
    }

    public void setThisWeekCount(String thisWeekCount) {
        if (TextUtils.isEmpty(thisWeekCount)) {
            this.thisWeekCount = "0";
        } else {
            this.thisWeekCount = thisWeekCount;
        }
    }


}
