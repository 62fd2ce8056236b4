/*
 * Holds count and money strings for today, this month and this year, each starting at "0".
 */
package com.pelvelix.idaoweiv7.cardutil;

/**
 * 商机统计信息
 */
public class CardStatistics {
    public PeriodStat today, month, year;

    public CardStatistics() {
        today = new PeriodStat();
        month = new PeriodStat();
        year = new PeriodStat();
    }

    public class PeriodStat {
        public String count = "0", money = "0";
    }
}
