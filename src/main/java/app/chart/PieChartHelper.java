package app.chart;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼状图：每个数值一块，颜色按图例列表（PieLegendAdapter）所用的十色顺序循环，
 * 第 i 块与图例第 i 行同色。
 */
public class PieChartHelper {

    private PieChart chart;
    private Context context;
    /**
     * What each slice shows: 0 its label and value (the chart stands alone), 2 its share in percent
     * and 3 its value (a legend list beside the chart names the slices).
     */
    private int type;

    public PieChartHelper(PieChart chart, Context context, int type) {
        this.chart = chart;
        this.context = context;
        this.type = type;
    }

    /** The colours of the first count slices: the ten legend colours, repeated. */
    static List<Integer> cycleColors(Context context, int count) {
        int[] fixed = {ContextCompat.getColor(context, R.color.chart_left_color),
                ContextCompat.getColor(context, R.color.chart_right_color),
                ContextCompat.getColor(context, R.color.chart_middle_color),
                ContextCompat.getColor(context, R.color.chart_green_color),
                Color.parseColor("#819fec"), Color.parseColor("#ff9393"), Color.parseColor("#fea0e5"),
                Color.parseColor("#fd80a9"), Color.parseColor("#75e2ed"), Color.parseColor("#d9e774")};
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            colors.add(fixed[i % fixed.length]);
        }
        return colors;
    }

    /** values.get(i) is the size of the slice named labels.get(i). */
    public void setData(List<Float> values, List<String> labels) {
        List<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            entries.add(new PieEntry(values.get(i), i < labels.size() ? labels.get(i) : ""));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(cycleColors(context, entries.size()));
        dataSet.setValueTextColor(Color.WHITE);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setDrawEntryLabels(type == 0);
        chart.setUsePercentValues(type == 2);
        chart.setData(new PieData(dataSet));
    }
}
