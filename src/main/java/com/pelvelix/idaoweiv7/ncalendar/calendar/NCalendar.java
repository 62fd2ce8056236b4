package com.pelvelix.idaoweiv7.ncalendar.calendar;

public class NCalendar extends android.widget.FrameLayout { public NCalendar(android.content.Context c){super(c);} }
