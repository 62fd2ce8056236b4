/*
 * Four task counts held as strings; each stays null until assigned.
 */
package com.pelvelix.idaoweiv7.cardutil;

public class CardTaskStatistics {
	public String allCount;
	public String arrangedCount;
	public String finishedCount;
	public String unfinishedCount;
	
	public CardTaskStatistics(){
		
	}
}
