package com.github.mikephil.charting.listener;

public class OnChartValueSelectedListener {
}
