package app.chart;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：x 轴第 i 点标 xLabels.get(i)（点的 x 值即下标 i），每条线一种颜色。
 */
public class LineChartHelper {

    private LineChart chart;
    /** Whether the y axis reaches down to 0 even when every value is above it. */
    private boolean zeroBased = true;

    public LineChartHelper(LineChart chart, Context context) {
        this.chart = chart;
    }

    public void setZeroBased(boolean zeroBased) {
        this.zeroBased = zeroBased;
    }

    /** Axes, legend and description of the chart. */
    public void initChart() {
        chart.getDescription().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
    }

    private LineDataSet buildDataSet(List<Float> values, String label, int color) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            entries.add(new Entry(i, values.get(i)));
        }
        LineDataSet dataSet = new LineDataSet(entries, label);
        dataSet.setColor(color);
        dataSet.setLineWidth(1.5f);
        return dataSet;
    }

    private void show(List<String> xLabels, List<LineDataSet> dataSets) {
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xLabels));
        LineData data = new LineData(dataSets);
        chart.getAxisLeft().setAxisMinimum(zeroBased ? Math.min(0, data.getYMin()) : data.getYMin());
        chart.setData(data);
    }

    /**
     * One line named label. type 0 draws the line alone; other types also write each point's
     * value above it.
     */
    public void setSingleData(List<String> xLabels, List<Float> values, String label, int color, int type) {
        initChart();
        LineDataSet dataSet = buildDataSet(values, label, color);
        dataSet.setDrawValues(type != 0);
        List<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        show(xLabels, dataSets);
    }

    /** Several lines: values.get(j) is the line named legends.get(j), drawn in colors.get(j). */
    public void setMultiData(List<String> xLabels, List<List<Float>> values, List<String> legends, List<Integer> colors) {
        initChart();
        setLineData(xLabels, values, legends, colors);
    }

    /** As setMultiData, on a chart already set up with initChart. */
    public void setLineData(List<String> xLabels, List<List<Float>> values, List<String> legends, List<Integer> colors) {
        List<LineDataSet> dataSets = new ArrayList<>();
        for (int j = 0; j < values.size(); j++) {
            LineDataSet dataSet = buildDataSet(values.get(j), j < legends.size() ? legends.get(j) : "",
                    colors.get(j % colors.size()));
            dataSet.setDrawValues(false);
            dataSets.add(dataSet);
        }
        show(xLabels, dataSets);
    }
}
