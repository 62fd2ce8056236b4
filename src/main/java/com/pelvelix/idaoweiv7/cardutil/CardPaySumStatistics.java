/*
 * Counts and pay sums for today, this week and this month, all strings defaulting to "0".
 */
package com.pelvelix.idaoweiv7.cardutil;

public class CardPaySumStatistics {
	public String todayCount = "0";
	public String thisWeekPaySum = "0";
	public String thisMonthCount = "0";
	public String thisWeekCount = "0";
	public String thisMonthPaySum = "0";
	public String todayPaySum = "0";
	
	public CardPaySumStatistics(){
		
	}
}
