/*
 * Counts and real sums for today, this week and this month, all strings defaulting to "0".
 */
package com.pelvelix.idaoweiv7.cardutil;

public class CardRealSumStatistics {
	public String todayCount = "0";
	public String thisMonthCount = "0";
	public String thisWeekCount = "0";
	public String thisMonthRealSum = "0";
	public String thisWeekRealSum = "0";
	public String todayRealSum = "0";
	
	public CardRealSumStatistics(){
		
	}
}
