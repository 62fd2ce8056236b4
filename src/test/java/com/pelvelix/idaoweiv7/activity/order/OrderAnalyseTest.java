package com.pelvelix.idaoweiv7.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
    public void contactsAreRankedForTheChosenGood() {
        OrderAnalyseActivity analyse = analyseTab();
        analyse.findViewById(R.id.order_analyse_tv_contact_rank).performClick();
        Activity rank = next(analyse);
        rank.findViewById(R.id.include_analyse_time_ll_remark_value).performClick();
        Intent toGoods = shadowOf(rank).peekNextStartedActivity();
        Activity goods = next(rank);
        answered("commodity.do", "list");
        ((ListView) goods.findViewById(R.id.select_good_listview)).performItemClick(null, 1, 1);
        shadowOf(rank).receiveResult(toGoods, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
        pause();
        rank.findViewById(R.id.include_analyse_time_tv_analyse).performClick();

        BackendServer.Request asked = answered("report.do", "orderContacts");
        assertEquals("5001", asked.params.get("commodity_id"));
        assertEquals("1001", asked.params.get("user_id"));
        assertEquals(((TextView) rank.findViewById(R.id.include_analyse_time_tv_startdate)).getText().toString(), asked.params.get("start_date"));
        ListView rows = rank.findViewById(R.id.order_analyse_by_contact_rank_result_listview);
        View first = rows.getAdapter().getView(2, null, rows);
        assertEquals("Wang Fang", ((TextView) first.findViewById(R.id.order_analyse_by_contact_rank_result_item_tv_contact_name)).getText().toString());
        assertTrue(((TextView) rank.findViewById(R.id.order_analyse_by_contact_rank_result_tv_table_title)).getText().toString().endsWith("18"));
    }

    @Test
    public void aGoodsTypesRankingOpensFromTheGoodsRankingReport() {
        OrderAnalyseResultActivity goodsRank = open(OrderAnalyseResultActivity.class, new Intent(app(), OrderAnalyseResultActivity.class).putExtra("flag", 5));
        goodsRank.clickTable("Tea,21", 52);   // the report page's tap on a goods type
        Activity show = next(goodsRank);

        String url = shadowOf((WebView) show.findViewById(R.id.order_analyse_result_show_webview)).getLastLoadedUrl();
        String from = ((TextView) goodsRank.findViewById(R.id.include_analyse_time_tv_startdate)).getText().toString();
        assertTrue(url, url.startsWith(backend.url() + "core/chart/report.do?commodity"));
        assertTrue(url, url.contains("userid=1001&cid=21&sdate=" + from + "&"));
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
