package com.pelvelix.idaoweiv7.view;

public class DragSortListView extends android.widget.ListView { public DragSortListView(android.content.Context c){super(c);} }
