package com.pelvelix.idaoweiv7.view;

public class RoundAngleImageView extends android.widget.ImageView { public RoundAngleImageView(android.content.Context c){super(c);} }
