/*
 * Counts and sale amounts for today, this week and this month, as strings defaulting to "0".
 */
package com.pelvelix.idaoweiv7.cardutil;

public class CardSaleStatistics {
	public String todayCount = "0";
	public String thisWeekSaleAmount = "0";
	public String thisMonthCount = "0";
	public String todaySaleAmount = "0";
	public String thisWeekCount = "0";
	public String thisMonthSaleAmount = "0";
	
	public CardSaleStatistics(){
		
	}
}
