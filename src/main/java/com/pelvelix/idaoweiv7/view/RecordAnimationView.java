package com.pelvelix.idaoweiv7.view;

public class RecordAnimationView extends android.view.View { public RecordAnimationView(android.content.Context c){super(c);} }
