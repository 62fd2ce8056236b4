package com.pelvelix.idaoweiv7.view;

public class XNumberKeyboardView extends android.view.View { public XNumberKeyboardView(android.content.Context c){super(c);} }
