package app.chart;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图：x 轴第 i 格标 xLabels.get(i)，每组数值一种颜色；多组时同一格的柱并排。
 */
public class BarChartHelper {

    private BarChart chart;
    private Context context;
    private List<Integer> colors;
    /** 0: legend and y-axis labels shown; 1: the small chart of a card, with neither. */
    private int chartType;

    public BarChartHelper(BarChart chart, Context context) {
        this.chart = chart;
        this.context = context;
    }

    /** Colour of each series, in order; without it the legend colours are used. */
    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    /** One series: values.get(i) is the bar over xLabels.get(i), named label in the legend. */
    public void setSingleData(List<String> xLabels, List<Float> values, String label) {
        List<List<Float>> series = new ArrayList<>();
        series.add(values);
        List<String> labels = new ArrayList<>();
        labels.add(label);
        setMultiData(xLabels, series, labels);
    }

    /** Several series: values.get(j) is the series named labels.get(j). */
    public void setMultiData(List<String> xLabels, List<List<Float>> values, List<String> labels) {
        List<Integer> seriesColors = colors == null || colors.isEmpty()
                ? PieChartHelper.cycleColors(context, values.size()) : colors;
        List<BarDataSet> dataSets = new ArrayList<>();
        for (int j = 0; j < values.size(); j++) {
            List<BarEntry> entries = new ArrayList<>();
            for (int i = 0; i < values.get(j).size(); i++) {
                entries.add(new BarEntry(i, values.get(j).get(i)));
            }
            BarDataSet dataSet = new BarDataSet(entries, j < labels.size() ? labels.get(j) : "");
            dataSet.setColor(seriesColors.get(j % seriesColors.size()));
            dataSets.add(dataSet);
        }
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(chartType == 0);
        chart.getAxisLeft().setEnabled(chartType == 0);
        chart.getAxisRight().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xLabels));
        chart.setData(new BarData(dataSets));
    }
}
