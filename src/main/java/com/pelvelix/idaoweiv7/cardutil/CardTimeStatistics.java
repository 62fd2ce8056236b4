/*
 * Today, week and month values as strings, each starting at "0".
 */
package com.pelvelix.idaoweiv7.cardutil;

public class CardTimeStatistics {
	public String thisMonth = "0";
	public String today = "0";
	public String thisWeek = "0";
	
	public CardTimeStatistics(){
		
	}
}
