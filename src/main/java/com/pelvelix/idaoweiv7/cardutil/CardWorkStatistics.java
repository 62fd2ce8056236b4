/*
 * Six work tallies stored as strings, each starting at "0" until assigned.
 */
package com.pelvelix.idaoweiv7.cardutil;

public class CardWorkStatistics {
	public String summary = "0";
	public String noPlan = "0";
	public String noSummary = "0";
	public String noTask = "0";
	public String noAttend = "0";
	public String noVisit = "0";
	
	public CardWorkStatistics(){
		
	}
}
