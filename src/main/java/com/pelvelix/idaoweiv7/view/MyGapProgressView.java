package com.pelvelix.idaoweiv7.view;

public class MyGapProgressView extends android.view.View { public MyGapProgressView(android.content.Context c){super(c);} }
