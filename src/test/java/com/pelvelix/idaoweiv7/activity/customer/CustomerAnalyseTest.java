package com.pelvelix.idaoweiv7.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

public class CustomerAnalyseTest extends CustomerTestBase {

    /** Opens the analyses tab of the customer screen and one of its reports. */
    private Activity openReport(int entry) {
        Activity home = open(CustomerActivity.class);
        home.findViewById(R.id.customer_ll_analyse).performClick();
        Activity menu = page(home);
        assertTrue(menu instanceof CustomerAnalyseActivity);
        menu.findViewById(entry).performClick();
        Activity report = next(menu);
        assertTrue(report instanceof CustomerAnalyseResultActivity);
        return report;
    }

    @Test
    public void statusAnalysisShowsTheYearsReportTable() {
        Activity report = openReport(R.id.customer_analyse_tv_customerstatus);
        BackendServer.Request asked = answered("webcustomer");
        assertEquals("6", asked.params.get("type"));
        assertEquals(AppUtils.getYear() + "-01-01", asked.params.get("start_date"));
        assertEquals("1001", asked.params.get("uid"));
        String shows = shown(report);
        assertTrue(shows.contains("Important"));
        assertTrue(shows.contains("21[+4]"));
    }

    @Test
    public void endDateBeforeStartDateShowsTheMessageAndAsksNothing() {
        Activity report = openReport(R.id.customer_analyse_tv_customerlevel);
        answered("webcustomer");
        backend.clear();
        ((TextView) report.findViewById(R.id.include_analyse_time_tv_enddate)).setText((Integer.parseInt(AppUtils.getYear()) - 1) + "-12-31");
        report.findViewById(R.id.include_analyse_time_tv_analyse).performClick();
        assertEquals(report.getString(R.string.goodsmanage_analyse_result_date_late_notice), ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(backend.last("webcustomer"));
    }
}
