package com.pelvelix.idaoweiv7.activity.salesmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.sales.SalesTestBase;
import com.pelvelix.idaoweiv7.util.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.BackendServer;

public class SalesManageTest extends SalesTestBase {

    private static Activity manage;

    /** The target list, the tab the sales management screen opens on. */
    private static Activity targets() {
        manage = open(to(SalesManageActivity.class));
        answered("report.do", "getTargetComplete");
        return child(manage);
    }

    private static Activity chart() {
        Activity targets = targets();
        targets.findViewById(R.id.sales_target_iv_chart).performClick();
        Activity chart = next(targets);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        answered("report.do", "getSalesFunnelData");
        return chart;
    }

    /** Picks an entry of the chart menu that drops down from the chart screen's title. */
    private static void chooseChart(Activity chart, int entry) {
        chart.findViewById(R.id.salesmanage_target_chart_tv_title).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(entry).performClick();
        waitUntil(() -> true);
    }

    /** Opens the chart's choice screen, taps a choice there and hands its answer back to the chart. */
    private static void choose(Activity chart, int choice) {
        chart.findViewById(R.id.salesmanage_target_chart_iv_choice).performClick();
        Activity choices = next(chart);
        choices.findViewById(choice).performClick();
        waitUntil(() -> true);
        shadowOf(chart).receiveResult(shadowOf(chart).getNextStartedActivityForResult().intent, shadowOf(choices).getResultCode(), shadowOf(choices).getResultIntent());
        waitUntil(() -> true);
    }

    @Test
    public void targetListShowsEveryonesFigures() {
        Activity targets = targets();

        assertTrue(targets instanceof SalesManageTargetListActivity);
        assertEquals("-1", last("report.do", "getTargetComplete").params.get("user_id"));
        String shown = texts(manage);
        assertTrue(shown, shown.contains("120000") && shown.contains("48000"));
    }

    @Test
    public void targetSetSendsADepartmentsMonthlyTargets() {
        Activity targets = targets();
        targets.findViewById(R.id.sales_target_tv_left_button).performClick();
        Activity set = next(targets);
        assertTrue(set instanceof SalesTargetSetActivity);

        set.findViewById(R.id.salestarget_set_ll_person).performClick();
        Intent toKinds = shadowOf(set).peekNextStartedActivityForResult().intent;
        Activity kinds = next(set);
        kinds.findViewById(R.id.sales_target_set_type_choice_tv_depart).performClick();
        Activity departs = next(kinds);
        assertTrue(departs instanceof SelectDepartActivity);
        answered("group.do", "getTree");
        ListView tree = departs.findViewById(R.id.select_status_listview);
        tree.performItemClick(tree, 1, 1);
        shadowOf(set).receiveResult(toKinds, shadowOf(kinds).getResultCode(), shadowOf(kinds).getResultIntent());
        set.findViewById(R.id.salestarget_set_ll_year).performClick();
        confirmDialog();
        assertEquals("10", answered("group.do", "getPage").params.get("group_id"));
        String year = ((TextView) set.findViewById(R.id.salestarget_set_tv_choice_year)).getText().toString();
        ListView months = set.findViewById(R.id.salestarget_set_listview);
        ((EditText) months.getChildAt(0).findViewById(R.id.ordertarget_list_item_et_number)).setText("150000");
        set.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = answered("group.do", "edit");
        assertTrue(sent.params.get("target_info"), sent.params.get("target_info").contains("{\"year_month\":\"" + year + "-01\",\"order_sum\":\"150000\"}"));
        assertTrue(sent.params.get("target_info").contains("\"10\""));
    }

    @Test
    public void targetSetWithoutAPersonShowsTheHint() {
        Activity set = open(to(SalesTargetSetActivity.class));
        set.findViewById(R.id.include_topbar_tv_right_button).performClick();

        assertEquals(set.getString(R.string.salestarget_set_person_hint), ShadowToast.getTextOfLatestToast());
        assertNull(last("group.do", "edit"));
    }

    @Test
    public void funnelIsNarrowedToAllDepartments() {
        Activity chart = chart();
        assertTrue(chart instanceof SalesManageTargetChartActivity);
        assertEquals("-1", last("report.do", "getSalesFunnelData").params.get("user_id"));

        chart.findViewById(R.id.salesmanage_target_chart_iv_choice).performClick();
        Activity choices = next(chart);
        choices.findViewById(R.id.salesmanage_target_chart_funnel_choice_ll_all_depart).performClick();
        choices.findViewById(R.id.include_topbar_tv_right_button).performClick();
        backend.clear();
        shadowOf(chart).receiveResult(shadowOf(chart).getNextStartedActivityForResult().intent, shadowOf(choices).getResultCode(), shadowOf(choices).getResultIntent());

        BackendServer.Request sent = answered("report.do", "getSalesFunnelData");
        assertEquals("0", sent.params.get("group_id"));
        assertEquals("1", sent.params.get("initNextLevel"));
    }

    @Test
    public void doneChartShowsTheYearByDepartment() {
        Activity chart = chart();
        chooseChart(chart, R.id.popview_salestarget_chart_tv_done);
        assertEquals(AppUtils.getYear(), answered("report.do", "getSalesYear").params.get("date_str"));
        assertTrue(texts(chart).contains("130000"));

        backend.clear();
        choose(chart, R.id.salesmanage_chart_done_choice_tv_all_depart);

        BackendServer.Request sent = answered("report.do", "getSalesYear");
        assertEquals("1", sent.params.get("get_type"));
        assertEquals("0", sent.params.get("group_id"));
    }

    @Test
    public void payChartIsReloadedForAllPeople() {
        Activity chart = chart();
        chooseChart(chart, R.id.popview_salestarget_chart_tv_pay);
        answered("report.do", "getContractPayment");
        assertTrue(texts(chart).contains("96000"));

        backend.clear();
        choose(chart, R.id.salesmanage_chart_pay_choice_tv_all_person);

        assertEquals("-1", answered("report.do", "getContractPayment").params.get("user_id"));
    }

    @Test
    public void rankListsPeopleWhenChosen() {
        Activity chart = chart();
        chooseChart(chart, R.id.popview_salestarget_chart_tv_rank);
        answered("report.do", "getSalesSort");

        backend.clear();
        choose(chart, R.id.salesmanage_chart_rank_choice_tv_person);

        BackendServer.Request sent = answered("report.do", "getSalesSort");
        assertEquals("2", sent.params.get("get_type"));
        assertTrue(texts(chart).contains("Wang Fang"));
    }

    @Test
    public void trendsOpenTheCluesBehindAFigure() {
        Activity chart = chart();
        chooseChart(chart, R.id.popview_salestarget_chart_tv_trends);
        answered("report.do", "salesIncreaseReport");

        ListView rows = chart.findViewById(R.id.salesmanage_target_chart_listview);
        View row = rows.getAdapter().getView(1, null, rows);
        GridView cells = row.findViewById(R.id.planmanage_analyse_item_gridview);
        cells.performItemClick(cells, 1, 1);
        Activity clues = next(chart);

        assertTrue(clues instanceof SalesManageTargetTrendsListActivity);
        BackendServer.Request sent = answered("clue.do", "list");
        assertEquals("2024-03-01", sent.params.get("startdate"));
        assertTrue(texts(clues).contains("Riverside Logistics"));
    }
}
