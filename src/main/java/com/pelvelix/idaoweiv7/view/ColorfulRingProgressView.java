package com.pelvelix.idaoweiv7.view;

public class ColorfulRingProgressView extends android.view.View { public ColorfulRingProgressView(android.content.Context c){super(c);} }
