/*
 * Groups sales, profit and collected-money figures, each split into month, day and week strings.
 * The setters swap null input for a fresh PeriodValue, and PeriodValue's setters swap null or
 * empty strings for "0". Values written through the setters can therefore be shown without null
 * checks; direct writes to the public fields skip these checks.
 */
package com.pelvelix.idaoweiv7.cardutil;

import android.text.TextUtils;

/**
 * 销售额、利润及回款统计
 */
public class CardMoneyStats {
    public int flag = 1;

    public PeriodValue sale, profit, money;

    public CardMoneyStats() {
        sale = new PeriodValue();
        profit = new PeriodValue();
        money = new PeriodValue();
    }

    public void setSale(PeriodValue sale) {
        if (sale == null) {
            this.sale = new PeriodValue();
        } else {
            this.sale = sale;
        }
    }

    public void setProfit(PeriodValue profit) {
        if (profit == null) {
            this.profit = new PeriodValue();
        } else {
            this.profit = profit;
        }
    }

    public void setMoney(PeriodValue money) {
        if (money == null) {
            this.money = new PeriodValue();
        } else {
            this.money = money;
        }
    }

    /**
     * Inner, non-static class, so each instance needs an enclosing CardMoneyStats; the constructor
     * creates the three defaults.
     */
    public class PeriodValue {
        public String month = "0", day = "0", week = "0";

        public PeriodValue() {

        }

        public void setMonth(String month) {
            if (TextUtils.isEmpty(month)) {
                this.month = "0";
            } else {
                this.month = month;
            }
        }

        public void setDay(String day) {
            if (TextUtils.isEmpty(day)) {
                this.day = "0";
            } else {
                this.day = day;
            }
        }

        public void setWeek(String week) {
            if (TextUtils.isEmpty(week)) {
                this.week = "0";
            } else {
                this.week = week;
            }
        }
    }
}
