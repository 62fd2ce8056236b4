package com.pelvelix.idaoweiv7.view.promptview;

public class Location { }
