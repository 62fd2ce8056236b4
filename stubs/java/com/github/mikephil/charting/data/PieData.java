package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart's PieData: the one slice series of a pie. */
public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }
}
