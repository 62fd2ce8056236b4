package com.pelvelix.idaoweiv7.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import org.json.JSONArray;
import org.junit.Test;

import stubs.backend.BackendServer;

/** The order analyses and the customers' sales targets. */
public class OrderAnalyseTest extends OrderTestBase {

    /** The module's analyse tab, as the order module's bottom bar shows it. */
    private OrderAnalyseActivity analyseTab() {
        return tab(open(OrderActivity.class, new Intent(app(), OrderActivity.class).putExtra("flag", 2)));
    }

    @Test
    public void theMonthTargetReportIsShownForTheUser() {
        OrderAnalyseActivity analyse = analyseTab();
        analyse.findViewById(R.id.order_analyse_tv_month_target).performClick();
        Activity result = next(analyse);

        String url = shadowOf((WebView) result.findViewById(R.id.order_analyse_result_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.url() + "core/chart/report.do?userOrderTarget"));
        assertTrue(url, url.contains("&uid=1001&"));
    }

    @Test
    public void mySalesTrendsAreTabledFromTheReport() {
        OrderAnalyseActivity analyse = analyseTab();
        analyse.findViewById(R.id.order_analyse_tv_mysalestrends).performClick();
        Activity result = next(analyse);
        result.findViewById(R.id.include_analyse_time_tv_analyse).performClick();

        BackendServer.Request asked = answered("report.do", "weborder");
        assertEquals("1001", asked.params.get("uid"));
        assertEquals("1", asked.params.get("type"));
        assertEquals("Sales 2024-05-01 ~ 2024-05-03", ((TextView) result.findViewById(R.id.order_analyse_result_mytrend_tv_result_title)).getText().toString());
        assertEquals(4, ((ListView) result.findViewById(R.id.order_analyse_result_listview)).getAdapter().getCount());
    }

    @Test
    public void aCustomersTargetIsSetAndSaved() throws Exception {
        Activity target = open(OrderAnalyseResultActivity.class, new Intent(app(), OrderAnalyseResultActivity.class).putExtra("flag", 1));
        target.findViewById(R.id.include_topbar_tv_right_button).performClick();
        Activity targets = next(target);
        assertTrue(targets instanceof OrderCustomerTargetListActivity);
        answered("customer.do", "getPage");
        ListView rows = targets.findViewById(R.id.ordertarget_list_listview);
        ((EditText) rows.getAdapter().getView(2, null, rows).findViewById(R.id.ordercustomertarget_list_item_et_number)).setText("3000");
        targets.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request saved = answered("customer.do", "edit");
        JSONArray info = new JSONArray(saved.params.get("customer_target_info"));
        assertEquals("3002", info.getJSONObject(1).getString("customer_id"));
        assertEquals("3000", info.getJSONObject(1).getString("order_sum"));
        assertEquals("5000", info.getJSONObject(0).getString("order_sum"));
        assertEquals(11, shadowOf(targets).getResultCode());
    }
}
