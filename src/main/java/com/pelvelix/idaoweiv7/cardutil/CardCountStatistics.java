/*
 * Today, week and month counts stored as strings that default to "0".
 */
package com.pelvelix.idaoweiv7.cardutil;

import android.text.TextUtils;

public class CardCountStatistics {
	public String todayCount = "0";
	public String thisMonthCount = "0";
	public String thisWeekCount = "0";
	
	public CardCountStatistics(){
		
	}
	
	/**
	 * TextUtils.isEmpty is true for both null and "", so either one stores "0"; any other text,
	 * even "abc", is kept as given.
	 */
	public void setThisMonthCount(String this_month_count) {
		this.thisMonthCount = TextUtils.isEmpty(this_month_count) ? "0" : this_month_count;
	}
	public void setThisWeekCount(String this_week_count) {
		this.thisWeekCount = TextUtils.isEmpty(this_week_count) ? "0" : this_week_count;
	}
	public void setTodayCount(String today_count) {
		this.todayCount = TextUtils.isEmpty(today_count) ? "0" : today_count;
	}
}
