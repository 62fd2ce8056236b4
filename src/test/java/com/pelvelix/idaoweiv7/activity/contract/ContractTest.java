package com.pelvelix.idaoweiv7.activity.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.sales.SalesAnalyseActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesTargetWarningContractListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesTestBase;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesManageTargetChartActivity;

import org.junit.Test;

import stubs.backend.BackendServer;

public class ContractTest extends SalesTestBase {

    private static Activity contracts;

    private static Activity tab(int tab) {
        contracts = open(to(ContractActivity.class));
        if (tab != 0) {
            contracts.findViewById(tab).performClick();
            waitUntil(() -> true);
        }
        return child(contracts);
    }

    @Test
    public void targetListShowsTheCompanysContractFigures() {
        Activity targets = tab(0);

        assertTrue(targets instanceof ContractTargetListActivity);
        BackendServer.Request sent = answered("report.do", "getTargetComplete");
        assertEquals("-1", sent.params.get("user_id"));
        assertEquals("1", sent.params.get("is_contract"));
        String shown = texts(contracts);
        assertTrue(shown, shown.contains("48000") && shown.contains("40%") && shown.contains("28000"));
    }

    @Test
    public void targetWarningListsEveryonesContractsDueSoon() {
        Activity targets = tab(0);
        answered("report.do", "getTargetComplete");
        targets.findViewById(R.id.contract_target_ll_warn).performClick();
        Activity warnings = next(targets);

        assertTrue(warnings instanceof SalesTargetWarningContractListActivity);
        assertEquals("-1", answered("contract.do", "list").params.get("userid"));
        assertTrue(texts(warnings).contains("Shelving supply 2024"));
    }

    @Test
    public void analysisOpensTheTargetCompletionChart() {
        Activity analyse = tab(R.id.contract_ll_analyse);
        assertTrue(analyse instanceof ContractAnalyseActivity);

        analyse.findViewById(R.id.contract_analyse_tv_paydone).performClick();
        Activity chart = next(analyse);

        assertTrue(chart instanceof SalesManageTargetChartActivity);
        BackendServer.Request sent = answered("report.do", "getSalesYear");
        assertEquals("1", sent.params.get("is_contract"));
        String shown = texts(chart);
        assertTrue(shown, shown.contains("February") && shown.contains("48000"));
    }

    @Test
    public void analysisByTypeLoadsTheManagersReportPage() {
        Activity analyse = tab(R.id.contract_ll_analyse);
        analyse.findViewById(R.id.contract_analyse_tv_type).performClick();
        Activity report = next(analyse);

        assertTrue(report instanceof SalesAnalyseActivity);
        String page = shadowOf((WebView) report.findViewById(R.id.sales_analyse_webview)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(backend.url() + "core/chart/report.do?salesReport&") && page.contains("sales_type=3&productid=2&"));
    }
}
