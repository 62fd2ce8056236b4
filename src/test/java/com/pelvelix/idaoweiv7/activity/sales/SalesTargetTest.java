package com.pelvelix.idaoweiv7.activity.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.backend.BackendServer;

public class SalesTargetTest extends SalesTestBase {

    private static Activity sales;

    /** The target list, the tab the sales screen opens on when the main screen starts it. */
    private static Activity targets() {
        sales = open(to(SalesActivity.class));
        answered("report.do", "getTargetComplete");
        return child(sales);
    }

    private static Activity chart() {
        Activity targets = targets();
        targets.findViewById(R.id.sales_target_iv_chart).performClick();
        Activity chart = next(targets);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        answered("report.do", "getSalesFunnelData");
        return chart;
    }

    /** Picks an entry of the chart screen's chart menu, which drops down from its title. */
    private static void chooseChart(Activity chart, int entry) {
        chart.findViewById(R.id.salestarget_chart_tv_title).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(entry).performClick();
        waitUntil(() -> true);
    }

    @Test
    public void listShowsThisMonthsTargetFigures() {
        Activity targets = targets();

        assertTrue(targets instanceof SalesTargetListActivity);
        BackendServer.Request sent = last("report.do", "getTargetComplete");
        assertEquals("1001", sent.params.get("user_id"));
        assertEquals(AppUtils.getYearMonth(), sent.params.get("start_date"));
        String shown = texts(sales);
        assertTrue(shown, shown.contains("120000") && shown.contains("73%") && shown.contains("28000"));
    }

    @Test
    public void infoShowsTheYearsTargetsByMonth() {
        Activity targets = targets();
        targets.findViewById(R.id.sales_target_info).performClick();
        Activity info = next(targets);

        assertTrue(info instanceof SalesTargetInfoActivity);
        assertEquals(AppUtils.getYear(), answered("report.do", "getUserSalesTargetByYear").params.get("date_str"));
        String shown = texts(info);
        assertTrue(shown, shown.contains("1440000") && shown.contains("February"));
    }

    @Test
    public void chartShowsTheFunnelThenTheTargetComposition() {
        Activity chart = chart();
        assertTrue(chart instanceof SalesTargetChartActivity);
        assertEquals("1001", last("report.do", "getSalesFunnelData").params.get("user_id"));

        chooseChart(chart, R.id.popview_salestarget_chart_tv_done);

        assertEquals(AppUtils.getYear(), answered("report.do", "getSalesYear").params.get("date_str"));
        String shown = texts(chart);
        assertTrue(shown, shown.contains("January") && shown.contains("130000"));
    }

    @Test
    public void customerAnalysesLoadTheirReportPages() {
        Activity chart = chart();
        chooseChart(chart, R.id.popview_salestarget_chart_tv_customer_analyse);

        String page = shadowOf((WebView) chart.findViewById(R.id.salestarget_chart_progresswebview)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(backend.url() + "core/chart/report.do?salesSuccessCustAnalysis&") && page.contains("user_id=1001&type=1&"));

        ((SalesTargetChartActivity) chart).clickTable("1001,0,4,0,61,New business", 74);
        Activity types = next(chart);
        assertTrue(types instanceof SalesTargetChartCustomerTypeAnalyseActivity);
        String typePage = shadowOf((WebView) types.findViewById(R.id.sales_targetchart_customer_type_analyse_webview)).getLastLoadedUrl();
        assertTrue(typePage, typePage.contains("salesSuccessCustAnalysis") && typePage.contains("obj_id=61"));
    }

    @Test
    public void warningsListTheContractsDueSoon() {
        Activity targets = targets();
        targets.findViewById(R.id.sales_tergat_contract_iv_warn).performClick();
        Activity warnings = next(targets);

        assertTrue(warnings instanceof SalesTargetWarningContractListActivity);
        BackendServer.Request sent = answered("contract.do", "list");
        assertEquals("1001", sent.params.get("userid"));
        assertEquals("4", sent.params.get("dtype"));
        String shown = texts(warnings);
        assertTrue(shown, shown.contains("Shelving supply 2024"));
    }

    @Test
    public void signedFigureListsTheSignedContracts() {
        Activity targets = targets();
        targets.findViewById(R.id.sales_tergat_contract_ll_real).performClick();
        Activity contracts = next(targets);

        assertTrue(contracts instanceof SalesTargetContractListActivity);
        BackendServer.Request sent = answered("contract.do", "list");
        assertEquals("1001", sent.params.get("userid"));
        assertEquals("1", sent.params.get("issign"));
        assertEquals(AppUtils.getYearMonth(), sent.params.get("startdate"));
        String shown = texts(contracts);
        assertTrue(shown, shown.contains("Cold room maintenance"));
    }

    @Test
    public void receivedFigureListsThePayments() {
        Activity targets = targets();
        targets.findViewById(R.id.sales_tergat_contract_ll_payed).performClick();
        Activity payments = next(targets);

        assertTrue(payments instanceof SalesTargetContractOutPayListActivity);
        BackendServer.Request sent = answered("payment.do", "listForPage");
        assertEquals("1001", sent.params.get("userid"));
        assertEquals("1", sent.params.get("type"));
        String shown = texts(payments);
        assertTrue(shown, shown.contains("Shelving supply 2024") && shown.contains("2024-04-28"));
    }
}
