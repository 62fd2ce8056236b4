package com.pelvelix.idaoweiv7.activity.orderfinance;

import static com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest.click;
import static com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest.list;
import static com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest.pick;
import static com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest.rows;
import static com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest.started;
import static com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.note.CostInfoBean;
import com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleTest;
import com.pelvelix.idaoweiv7.activity.sales.InvoiceOutListItemBean;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

public class OrderFinanceTest extends ScreenTestBase {

    @Before
    public void loggedInUser() throws Exception {
        OrderHandleTest.prepare();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(app(), screen);
    }

    /** The finance module as a user of the given kind (the freshCuType the settings store) opens it. */
    private static Activity finance(int freshCuType) {
        new PrefsStore(app(), "IDaoweiV7").putInt("freshCuType", freshCuType);
        return openDrawn(OrderFinanceActivity.class, intent(OrderFinanceActivity.class));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void customerFinanceShowsWhatIsOwedPaidAndInvoiced() {
        Activity finance = tab(finance(1));
        waitUntil(() -> backend.last("list") != null && backend.last("getPage") != null);
        answered("list");
        assertEquals("0", backend.last("getPayoutList").params.get("qType"));
        assertEquals("3", backend.last("getPage").params.get("queryType"));
        assertEquals("150.00", text(finance, R.id.order_finance_customer_finance_tv_payed));
        assertEquals("222.50", text(finance, R.id.order_finance_customer_finance_tv_allout));
        assertEquals("72.50", text(finance, R.id.order_finance_customer_finance_tv_unpayed));
        assertEquals("222.50", text(finance, R.id.order_finance_customer_finance_tv_billinged));
    }

    @Test
    public void supplierFinanceShowsWhatIsDeliveredReceivedAndInvoiced() {
        Activity finance = tab(finance(2));
        waitUntil(() -> backend.last("list") != null && backend.last("getPage") != null);
        answered("list");
        assertEquals("1", backend.last("getPayoutList").params.get("qType"));
        assertEquals("2", backend.last("getPage").params.get("queryType"));
        assertEquals("150.00", text(finance, R.id.order_finance_gys_finance_tv_insum));
        assertEquals("432.00", text(finance, R.id.order_finance_gys_finance_tv_all_inputed));
        assertEquals("282.00", text(finance, R.id.order_finance_gys_finance_tv_noinsum));
        assertEquals("222.50", text(finance, R.id.order_finance_gys_finance_tv_billinged));
    }

    @Test
    public void goodsFinanceListsTheDaysGoodsAndOpensOneGoodsBuyers() {
        Activity finance = finance(0);
        click(finance, R.id.order_finance_ll_goods);
        Activity goods = tab(finance);
        String date = answered("getDetailByDate").params.get("date");
        ListView days = (ListView) goods.findViewById(R.id.order_finance_pay_record_listview);
        ListView day = (ListView) days.getAdapter().getView(1, null, days).findViewById(R.id.order_finance_good_item_listview);
        assertTrue(rows(day).contains("Green tea"));
        pick(day, 0);

        Activity info = openDrawn(OrderFinanceGoodInfoActivity.class, started(goods, OrderFinanceGoodInfoActivity.class));
        BackendServer.Request sent = answered("getDetailByOffer");
        assertEquals(date, sent.params.get("date"));
        assertEquals("91,92", sent.params.get("dIds"));
        assertTrue(rows(((ListActivity) info).getListView()).contains("Harbour Foods Ltd."));
    }

    @Test
    public void incomesListTheReceivablesAndOpenOneDaysOrders() {
        Activity summary = tab(finance(0));
        click(summary, R.id.order_finance_gyl_finance_ll_income_order_detail);
        ListActivity incomes = openDrawn(OrderFinanceGylIncomeOrderListActivity.class, started(summary, OrderFinanceGylIncomeOrderListActivity.class));
        assertEquals("3", answered("weborder").params.get("cond"));
        assertTrue(text(incomes, R.id.order_finance_gyl_income_order_list_tv_sum).endsWith("222.50"));
        pick(incomes.getListView(), 0);

        Activity orders = openDrawn(OrderFinancePayOutListActivity.class, started(incomes, OrderFinancePayOutListActivity.class));
        BackendServer.Request sent = answered("list");
        assertEquals("2024-05-02", sent.params.get("startdate"));
        assertEquals("2024-05-02", sent.params.get("enddate"));
        assertTrue(rows((ListView) orders.findViewById(R.id.order_finance_payout_list_listview)).contains("Northwind Foods"));
        assertTrue(text(orders, R.id.order_finance_payout_list_tv_sum).endsWith("222.50"));
    }

    @Test
    public void supplierIncomesListTheGoodsDelivered() {
        Activity summary = tab(finance(2));
        click(summary, R.id.order_finance_gys_finance_ll_received_order_detail);
        Activity incomes = openDrawn(OrderFinanceGysIncomeListActivity.class, started(summary, OrderFinanceGysIncomeListActivity.class));
        sent("list", "details", "1,4,6");
        assertTrue(rows((ListView) incomes.findViewById(R.id.order_finance_payout_list_listview)).contains("Green tea"));
    }

    @Test
    public void payoutOrdersListTheDaysAllotmentsAndOpenOnesDetails() {
        Activity summary = tab(finance(0));
        click(summary, R.id.order_finance_gyl_finance_ll_payout_prepareorder_detail);
        Activity payouts = openDrawn(OrderFinanceGylPayoutOrderListActivity.class, started(summary, OrderFinanceGylPayoutOrderListActivity.class));
        sent("list", "details", "1,2,4,6");
        ListView days = (ListView) payouts.findViewById(R.id.order_finance_gyl_payout_order_list_listview);
        ListView day = (ListView) days.getAdapter().getView(1, null, days).findViewById(R.id.order_finance_good_item_listview);
        assertTrue(rows(day).contains("Harbour Foods Ltd."));
        pick(day, 0);

        Activity detail = openDrawn(OrderFinanceGylPayoutOrderDetailListActivity.class, started(payouts, OrderFinanceGylPayoutOrderDetailListActivity.class));
        assertTrue(texts(detail).contains("Demo Trading Co.") || texts(detail).contains("Harbour Foods Ltd."));
        assertTrue(rows((ListView) detail.findViewById(R.id.order_finance_gyl_payout_order_detail_list_listview)).contains("Green tea"));
    }

    @Test
    public void invoicesListTheOnesMadeAndConfirmOneReceived() {
        Activity supplier = tab(finance(2));
        click(supplier, R.id.order_finance_gys_finance_ll_maked_invoice);
        Activity made = openDrawn(OrderFinanceGysInvoiceListActivity.class, started(supplier, OrderFinanceGysInvoiceListActivity.class));
        assertEquals("2", sent("getPage", "pageSize", "10").params.get("queryType"));
        assertTrue(rows((ListView) made.findViewById(R.id.order_finance_pay_record_listview)).contains("FP20240501"));

        Activity received = openDrawn(OrderFinanceReceivedInvoiceListActivity.class, intent(OrderFinanceReceivedInvoiceListActivity.class));
        assertEquals("3", answered("getPage").params.get("queryType"));
        confirmRow(received, 2, R.id.order_finance_received_invoice_list_item_ll_confirm);
        assertEquals("602", answered("confirm").params.get("outId"));
    }

    @Test
    public void receivedPaysListThePaymentsAndConfirmOne() {
        Activity supplier = tab(finance(2));
        click(supplier, R.id.order_finance_gys_finance_ll_received_record);
        Activity pays = openDrawn(OrderFinanceGysReceivedPayListActivity.class, started(supplier, OrderFinanceGysReceivedPayListActivity.class));
        assertEquals("1", sent("getPayoutList", "currentPage", "1").params.get("qType"));
        assertTrue(rows((ListView) pays.findViewById(R.id.order_finance_pay_record_listview)).contains("72.50"));
        confirmRow(pays, 2, R.id.order_finance_gys_received_pay_list_item_ll_confirm);
        assertEquals("402", answered("confirm").params.get("payout_id"));

        Activity records = openDrawn(OrderFinancePayRecordListActivity.class, intent(OrderFinancePayRecordListActivity.class));
        assertEquals("0", answered("getPayoutList").params.get("qType"));
        assertTrue(rows((ListView) records.findViewById(R.id.order_finance_pay_record_listview)).contains("Payment for order OD2024050101"));
    }

    @Test
    public void writeBillingPostsTheInvoice() {
        Activity supplier = tab(finance(2));
        click(supplier, R.id.order_finance_gys_finance_ll_write_billing);
        Activity billing = openDrawn(OrderFinanceGysWriteBillingActivity.class, started(supplier, OrderFinanceGysWriteBillingActivity.class));
        click(billing, R.id.order_finance_gys_writebilling_ll_invoicetype);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) billing.findViewById(R.id.order_finance_gys_writebilling_et_money)).setText("142.50");
        ((EditText) billing.findViewById(R.id.order_finance_gys_writebilling_et_invoice_no)).setText("FP20240503");
        click(billing, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("add");
        assertEquals("1", sent.params.get("invoiceType"));
        assertEquals("142.50", sent.params.get("money"));
        assertEquals("FP20240503", sent.params.get("invoiceNo"));
        assertEquals("3", sent.params.get("type"));
    }

    @Test
    public void writeBillingWithoutInvoiceTypeShowsTheHint() {
        new PrefsStore(app(), "IDaoweiV7").putInt("freshCuType", 2);
        Activity billing = openDrawn(OrderFinanceGysWriteBillingActivity.class, intent(OrderFinanceGysWriteBillingActivity.class));
        ((EditText) billing.findViewById(R.id.order_finance_gys_writebilling_et_money)).setText("142.50");
        click(billing, R.id.include_topbar_tv_right_button);
        assertEquals(billing.getString(R.string.sales_contract_billing_add_invoicetype_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("add"));
    }

    @Test
    public void writePayPostsThePaymentToTheCompanysCustomer() {
        Activity customer = tab(finance(1));
        click(customer, R.id.order_finance_customer_finance_ll_write_payed);
        Activity pay = openDrawn(OrderFinanceWritePayActivity.class, started(customer, OrderFinanceWritePayActivity.class));
        assertEquals("1", answered("find").params.get("data_status"));
        ((TextView) pay.findViewById(R.id.order_finance_write_pay_tv_date)).setText("2024-05-09");
        ((EditText) pay.findViewById(R.id.order_finance_write_pay_et_amount)).setText("72.50");
        click(pay, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("add");
        assertEquals("72.50", sent.params.get("payout_sum"));
        assertEquals("2024-05-09", sent.params.get("bill_date"));
        assertEquals("202301;1", sent.params.get("obj_id"));
        assertEquals("5001;0", sent.params.get("relation_cid"));
    }

    /** The request for an action that carries the given parameter, once it has been answered. */
    private static BackendServer.Request sent(String action, String key, String value) {
        answered(action);
        return find(action, key, value);
    }

    private static BackendServer.Request find(String action, String key, String value) {
        for (BackendServer.Request request : backend.requests()) {
            if (request.action.equals(action) && value.equals(request.params.get(key))) {
                return request;
            }
        }
        return null;
    }

    /** Taps a row's confirm control and the dialog's confirm button. */
    private static void confirmRow(Activity list, int position, int confirmId) {
        ListView rows = (ListView) list.findViewById(R.id.order_finance_pay_record_listview);
        rows.getAdapter().getView(position, null, rows).findViewById(confirmId).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_confirm).performClick();
    }

    @Test
    public void everyScreenOpens() throws Exception {
        openEach(
                intent(OrderFinanceCustomerFinanceActivity.class), app().getString(R.string.order_finance_text),
                intent(OrderFinanceGysFinanceActivity.class), app().getString(R.string.order_finance_text),
                intent(OrderFinanceGylFinanceActivity.class), app().getString(R.string.order_finance_text),
                intent(OrderFinanceGoodActivity.class), "Harbour Foods Ltd.",
                intent(OrderFinanceGysWriteBillingActivity.class).putExtra("flag", 1)
                        .putExtra("bean", JSON.parseObject("{\"invoice_no\":\"FP0001\",\"invoice_type\":\"1\",\"money\":\"300.00\"}", InvoiceOutListItemBean.class)), app().getString(R.string.account_customer_info_add_ticket),
                intent(OrderFinancePayOutListActivity.class), app().getString(R.string.order_finance_payout_detail),
                intent(OrderFinanceWritePayActivity.class).putExtra("flag", 1)
                        .putExtra("bean", JSON.parseObject("{\"payout_id\":\"P1\",\"payout_sum\":\"300.00\",\"bill_date\":\"2024-05-20\"}", CostInfoBean.class)), app().getString(R.string.order_finance_write_pay));
    }
}
