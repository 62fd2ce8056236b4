package com.pelvelix.idaoweiv7.anim;

public class IconAnimator { }
