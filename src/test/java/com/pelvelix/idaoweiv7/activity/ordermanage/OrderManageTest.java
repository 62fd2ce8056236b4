package com.pelvelix.idaoweiv7.activity.ordermanage;

import static com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest.answer;
import static com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest.click;
import static com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest.list;
import static com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest.rows;
import static com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest.started;
import static com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

public class OrderManageTest extends ScreenTestBase {

    @Before
    public void loggedInUser() throws Exception {
        OrderHandleTest.prepare();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(app(), screen);
    }

    @Test
    public void approvalTabListsTheOrdersToApprove() {
        Activity manage = openDrawn(OrderManageActivity.class, intent(OrderManageActivity.class).putExtra("flag", 2));
        waitUntil(() -> backend.requests().size() >= 2 && answersIn());
        BackendServer.Request list = listRequest();
        assertEquals("-1", list.params.get("userid"));
        assertEquals("1", list.params.get("review"));
        assertTrue(rows((ListView) tab(manage).findViewById(R.id.order_list_listview)).contains("Northwind Foods"));
    }

    @Test
    public void approvalChoiceReloadsTheOrdersAwaitingMyApproval() {
        Activity approval = openDrawn(OrderManageApprovalActivity.class, intent(OrderManageApprovalActivity.class));
        waitUntil(() -> backend.requests().size() >= 2 && answersIn());
        click(approval, R.id.include_topbar_iv_choice);
        Activity choice = open(OrderApprovalListChoiceActivity.class, started(approval, OrderApprovalListChoiceActivity.class));
        click(choice, R.id.order_approval_list_choice_tv_approval);
        click(choice, R.id.order_approval_list_choice_tv_loading_approval);
        click(choice, R.id.include_topbar_tv_right_button);
        backend.clear();
        answer(approval, choice);

        BackendServer.Request list = answered("list");
        assertEquals("-2", list.params.get("userid"));
        assertEquals("0", list.params.get("reviewstatus"));
        assertTrue(((TextView) approval.findViewById(R.id.order_list_tv_choice)).getText().toString()
                .startsWith(approval.getString(R.string.order_return_order_choice_approval_text)));
    }

    @Test
    public void reviewSendsTheDecision() {
        Activity review = open(OrderManageReviewActivity.class,
                intent(OrderManageReviewActivity.class).putExtra("oid", "OD2024050101").putExtra("user_id", "1001"));
        click(review, R.id.ordermanage_review_ll_agree);
        ((EditText) review.findViewById(R.id.ordermanage_review_et_content)).setText("Prices checked");
        click(review, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("reviewAdapt");
        assertEquals("5", sent.params.get("type_id"));
        assertEquals("OD2024050101", sent.params.get("obj_id"));
        assertEquals("1001", sent.params.get("user_id"));
        assertEquals("1", sent.params.get("isAgree"));
        assertEquals("Prices checked", sent.params.get("memo"));
        assertEquals(11, shadowOf(review).getResultCode());
    }

    @Test
    public void reviewWithoutDecisionShowsTheNotice() {
        Activity review = open(OrderManageReviewActivity.class, intent(OrderManageReviewActivity.class).putExtra("flag", 1).putExtra("oid", "TH2024050201"));
        click(review, R.id.include_topbar_tv_right_button);
        assertEquals(review.getString(R.string.ordermanage_review_notice), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("reviewAdapt"));
    }

    @Test
    public void analyseTabOpensTheSendReportAndTheProfitEstimation() {
        Activity manage = openDrawn(OrderManageActivity.class, intent(OrderManageActivity.class).putExtra("flag", 1));
        Activity analyse = tab(manage);
        click(analyse, R.id.ordermanage_analyse_tv_send);
        Activity report = openDrawn(OrderManageAnalyseResultActivity.class, started(analyse, OrderManageAnalyseResultActivity.class));
        BackendServer.Request sent = answered("weborder");
        assertEquals("13", sent.params.get("type"));
        assertTrue(sent.params.get("sdate").endsWith("-01"));
        assertEquals(4, ((ListView) report.findViewById(R.id.ordermanage_analyse_result_listview)).getAdapter().getCount());

        click(analyse, R.id.ordermanage_analyse_tv_profit_estimation);
        Activity profit = openDrawn(OrderAnalyseByProfitEstimationResultActivity.class, started(analyse, OrderAnalyseByProfitEstimationResultActivity.class));
        answered("profitData");
        assertTrue(texts(profit).contains("354.50"));
        assertTrue(rows((ListView) profit.findViewById(R.id.order_analyse_by_contact_rank_result_listview)).contains("Eastgate Grocers"));
    }

    @Test
    public void profitEstimationWithTheDatesReversedShowsTheNotice() {
        Activity profit = openDrawn(OrderAnalyseByProfitEstimationResultActivity.class, intent(OrderAnalyseByProfitEstimationResultActivity.class)
                .putExtra("flag", 1).putExtra("choiceStartDate", "2024-05-31").putExtra("choiceEndDate", "2024-05-01"));
        assertEquals(profit.getString(R.string.goodsmanage_analyse_result_date_late_notice), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("profitData"));
    }

    @Test
    public void targetsSaveTheSumsTyped() throws Exception {
        Activity targets = openDrawn(OrderTargetListActivity.class, intent(OrderTargetListActivity.class));
        assertEquals("1", answered("getPage").params.get("sumType"));
        ListView list = list(targets, R.id.ordertarget_list_listview);
        ((EditText) list.getChildAt(1).findViewById(R.id.ordertarget_list_item_et_number)).setText("60000");
        click(targets, R.id.include_topbar_tv_right_button);

        JSONObject first = new JSONArray(answered("edit").params.get("user_target_info")).getJSONObject(0);
        assertEquals("1001", first.getString("user_id"));
        assertEquals("60000", first.getString("order_sum"));
    }

    private static BackendServer.Request listRequest() {
        for (BackendServer.Request request : backend.requests()) {
            if ("1".equals(request.params.get("stype"))) {
                return request;
            }
        }
        throw new AssertionError("no order list request");
    }

    @Test
    public void everyScreenOpens() throws Exception {
        openEach(
                intent(OrderManageActivity.class), "18 Harbour Road, Qingdao",
                intent(OrderManageActivity.class).putExtra("flag", 3), "18 Harbour Road, Qingdao",
                intent(OrderManageAnalyseChoiceActivity.class), app().getString(R.string.choice_title),
                intent(OrderManageReviewActivity.class).putExtra("flag", 2).putExtra("oid", "OD2024050101").putExtra("user_id", "1002"), app().getString(R.string.ordermanage_review_title));
    }
}
