package com.pelvelix.idaoweiv7.view;

public class MyRefreshHeader extends android.widget.LinearLayout { public MyRefreshHeader(android.content.Context c){super(c);} }
