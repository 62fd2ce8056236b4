/*
 * Holds attendance counts as strings, each starting at "0" so an instance that is never filled
 * reads as zero.
 */
package com.pelvelix.idaoweiv7.cardutil;

public class CardAttendanceStatistics {

	public String travelCount = "0";
	public String onNoClockinCount = "0";
	public String offNoClockinCount = "0";
	public String holidayCount = "0";
	public String laterCount = "0";
	public String overtimeCount = "0";
	public String earlyCount = "0";
    public String clockinExceptionCount = "0";

    public CardAttendanceStatistics(){

	}
    
}
