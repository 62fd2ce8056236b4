package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Legend: the row of data set colours and labels under a chart. */
public class Legend extends ComponentBase {
}
