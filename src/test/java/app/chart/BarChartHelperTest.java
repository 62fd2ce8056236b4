package app.chart;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.ordermanage.OrderManageAnalyseResultActivity;

import org.junit.Test;

/** The order sending report draws the server's table as bars: one bar a day, its count as height. */
public class BarChartHelperTest extends ScreenTestBase {

    @Test
    public void theReportsRowsBecomeTheBarsUnderTheirDates() {
        loggedIn();
        Activity report = open(OrderManageAnalyseResultActivity.class, new Intent(app(), OrderManageAnalyseResultActivity.class));
        answered("weborder");

        BarChart chart = report.findViewById(R.id.ordermanage_analyse_result_chart);
        assertEquals(1, chart.getData().getDataSetCount());
        BarDataSet orders = chart.getData().getDataSetByIndex(0);
        assertEquals("Orders", orders.getLabel());
        assertEquals(3, orders.getEntryCount());
        assertEquals(2f, orders.getEntryForIndex(1).getY(), 0f);
        assertEquals("2024-05-02", chart.getXAxis().getFormattedLabel(orders.getEntryForIndex(1).getX()));
        assertEquals(4f, orders.getEntryForIndex(2).getY(), 0f);
        assertEquals("2024-05-03", chart.getXAxis().getFormattedLabel(orders.getEntryForIndex(2).getX()));
    }
}
