package com.pelvelix.idaoweiv7.view;

public class MyRefreshFooter extends android.widget.LinearLayout { public MyRefreshFooter(android.content.Context c){super(c);} }
