package com.pelvelix.idaoweiv7.photoview;

public class HackyViewPager extends android.support.v4.view.ViewPager { public HackyViewPager(android.content.Context c){super(c);} }
