package com.pelvelix.idaoweiv7.photoview;

public class PhotoView extends android.widget.ImageView { public PhotoView(android.content.Context c){super(c);} }
