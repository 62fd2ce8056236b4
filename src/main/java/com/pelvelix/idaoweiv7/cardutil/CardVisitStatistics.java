/*
 * Visit and plan counts for today, this week and this month, each kept in its own inner holder
 * whose strings default to "0".
 */
package com.pelvelix.idaoweiv7.cardutil;

public class CardVisitStatistics {

	public CardVisitStatistics.TodayVisitData todayData;
	public CardVisitStatistics.WeekVisitData thisWeekData;
	public CardVisitStatistics.MonthVisitData thisMonthData;

	/**
	 * All three holders are created here, so none is null after construction.
	 */
	public CardVisitStatistics() {
		todayData = new TodayVisitData();
		thisWeekData = new WeekVisitData();
		thisMonthData = new MonthVisitData();
	}
	/**
	 * These are inner, not static, classes, so creating one outside needs an enclosing instance,
	 * as in stats.new TodayVisitData().
	 */
	public class TodayVisitData{
		public String visitCount = "0";
		public String planCount = "0";
	}

	public class WeekVisitData{
		public String visitCount = "0";
		public String planCount = "0";
	}

	public class MonthVisitData{
		public String visitCount  = "0";
		public String planCount  = "0";
	}

	/**
	 * A null argument is replaced by a fresh holder reading "0", which keeps the field non-null.
	 */
	public void setThisMonthData(MonthVisitData thisMonthData) {
		this.thisMonthData = (thisMonthData==null) ? new MonthVisitData() : thisMonthData;
	}
	public void setThisWeekData(WeekVisitData thisWeekData) {
		this.thisWeekData = (thisWeekData==null) ? new WeekVisitData() : thisWeekData;
	}
	public void setTodayData(TodayVisitData todayData) {
		this.todayData = (todayData==null) ? new TodayVisitData() : todayData;
	}

}
