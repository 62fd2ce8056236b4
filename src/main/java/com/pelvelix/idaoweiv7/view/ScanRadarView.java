package com.pelvelix.idaoweiv7.view;

public class ScanRadarView extends android.view.View { public ScanRadarView(android.content.Context c){super(c);} }
