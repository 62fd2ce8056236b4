package com.pelvelix.idaoweiv7.activity.orderhandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoBean;
import com.pelvelix.idaoweiv7.activity.order.OrderSendBean;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.util.JsonDataParser;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.BackendServer;

public class OrderHandleTest extends ScreenTestBase {

    /** An order as OrderInfoActivity hands it on, parsed the way it parses the order's details. */
    static OrderInfoBean order() throws Exception {
        return JsonDataParser.parseOrderInfo(new JSONObject("{\"result\":1,\"data\":{\"orderId\":\"OD2024050101\","
                + "\"status\":0,\"customerName\":\"Northwind Foods\",\"payType\":\"OD2024050101\",\"payStatus\":0,"
                + "\"sendList\":[{\"send_type\":3,\"send_memo\":\"Zhang Wei,male,13800001111\"}],"
                + "\"goodsList\":[{\"commodity_id\":\"C11\",\"detail_id\":\"D1\",\"c_name\":\"Green tea 250g\",\"count\":\"5\",\"real_price\":12.5,\"prepareItemBeansList\":[]},"
                + "{\"commodity_id\":\"C12\",\"detail_id\":\"D2\",\"c_name\":\"Oolong 500g\",\"count\":\"2\",\"real_price\":40,\"prepareItemBeansList\":[]}]}}"), app());
    }

    @Before
    public void loggedInUser() throws Exception {
        prepare();
    }

    /**
     * A logged-in user; the frames of the screens' first layouts come without a delay (a ViewPager
     * makes its pages then).
     */
    public static void prepare() throws Exception {
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        session();
    }

    /** A tap, and what the main looper runs after it. */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A logged-in user with the session cookie the login answer leaves in the app's cookie store. */
    private static void session() {
        loggedIn();
        BasicClientCookie cookie = new BasicClientCookie("JSESSIONID", "standin");
        cookie.setDomain("127.0.0.1");
        cookie.setPath("/");
        new PersistentCookieStore(app()).addCookie(cookie);
    }

    static Intent intent(Class<?> screen) {
        return new Intent(app(), screen);
    }

    /** The intent a screen started for the given screen. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(screen.getName()));
        return intent;
    }

    /** Hands a picker's answer back to the screen that opened it for a result, as Android does. */
    public static void answer(Activity opener, Activity picker) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(opener).getNextStartedActivityForResult();
        } while (!started.intent.getComponent().getClassName().equals(picker.getClass().getName()));
        shadowOf(opener).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The texts of every row a list's adapter holds. */
    public static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The screen a tab host shows in its body. */
    public static Activity tab(Activity host) {
        return ((ActivityGroup) host).getLocalActivityManager().getCurrentActivity();
    }

    public static ListView list(Activity screen, int id) {
        ListView list = (ListView) screen.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    public static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void loadAndProcessedListsShowTheOrders() {
        Activity handle = open(OrderHandleActivity.class);
        BackendServer.Request sent = answered("list");
        assertEquals("0,4", sent.params.get("status"));
        assertEquals("1001", sent.params.get("userid"));
        assertTrue(rows((ListView) tab(handle).findViewById(R.id.orderhandle_loadprc_listview)).contains("Northwind Foods"));

        backend.clear();
        click(handle, R.id.orderhandle_ll_prced);
        assertEquals("1,3,4,5", answered("list").params.get("status"));
        assertTrue(rows((ListView) tab(handle).findViewById(R.id.order_list_listview)).contains("Eastgate Grocers"));
    }

    @Test
    public void prepareSendsEveryGoodFromTheChosenStore() throws Exception {
        Activity prepare = open(OrderPrepareActivity.class, intent(OrderPrepareActivity.class).putExtra("bean", order()));
        click(prepare, R.id.orderhandle_prepare_tv_batch);
        Activity stores = open(SelectStoreListActivity.class, started(prepare, SelectStoreListActivity.class));
        answered("getlist");
        pick(list(stores, R.id.select_store_list_listview), 1);
        assertEquals("S1", shadowOf(stores).getResultIntent().getStringExtra("sid"));
        answer(prepare, stores);

        assertEquals("2", ((TextView) prepare.findViewById(R.id.orderhandle_prepare_tv_prepared)).getText().toString());
        click(prepare, R.id.include_topbar_tv_right_button);
        BackendServer.Request sent = answered("allot");
        assertEquals("OD2024050101", sent.params.get("oid"));
        JSONArray allots = new JSONArray(sent.params.get("allot_info"));
        assertEquals("S1,5", allots.getJSONObject(0).getString("allots"));
        assertEquals("S1,2", allots.getJSONObject(1).getString("allots"));
        assertTrue(prepare.isFinishing());
    }

    @Test
    public void singleGoodPrepareReturnsTheCountsTypedPerStore() throws Exception {
        Activity single = open(OrderGoodSinglePrepareActivity.class,
                intent(OrderGoodSinglePrepareActivity.class).putExtra("bean", order().getGoodsList().get(0)));
        assertEquals("C11", answered("getcsinfo").params.get("commodity_id"));
        ListView stores = list(single, R.id.orderhandle_singleprepare_listview);
        ((EditText) stores.getChildAt(1).findViewById(R.id.siglegoodstore_item_et_number)).setText("3");
        assertEquals("2", ((TextView) single.findViewById(R.id.orderhandle_singleprepare_tv_unpreparedcount)).getText().toString());

        click(single, R.id.include_topbar_tv_right_button);
        GoodItemBean good = (GoodItemBean) shadowOf(single).getResultIntent().getSerializableExtra("bean");
        assertEquals(1, good.getPrepareItemBeansList().size());
        assertEquals("S2", good.getPrepareItemBeansList().get(0).getSid());
        assertEquals("3", good.getPrepareItemBeansList().get(0).getCount());
    }

    @Test
    public void sendPostsTheSendersAdded() throws Exception {
        Activity send = open(OrderSendActivity.class, intent(OrderSendActivity.class).putExtra("oid", "OD2024050101"));
        click(send, R.id.orderhandle_send_tv_other_person);
        Activity person = open(SelectOrderOtherPersonSenderActivity.class, started(send, SelectOrderOtherPersonSenderActivity.class));
        ((EditText) person.findViewById(R.id.select_other_person_sender_et_sendname)).setText("Zhang Wei");
        ((EditText) person.findViewById(R.id.select_other_person_sender_et_sendphone)).setText("13800001111");
        click(person, R.id.include_topbar_tv_right_button);
        answer(send, person);

        click(send, R.id.include_topbar_tv_right_button);
        BackendServer.Request sent = answered("uptStatus");
        assertEquals("OD2024050101", sent.params.get("orderid"));
        assertEquals("1", sent.params.get("status"));
        JSONObject sender = new JSONArray(sent.params.get("sinfo")).getJSONObject(0);
        assertEquals(3, sender.getInt("type"));
        assertTrue(sender.getString("memo").startsWith("Zhang Wei,"));
        assertTrue(sender.getString("memo").endsWith(",13800001111"));
    }

    @Test
    public void logisticsAddPostsTheDeliveryInfo() throws Exception {
        Activity logistics = open(OrderHandleLogisticsAddActivity.class, intent(OrderHandleLogisticsAddActivity.class).putExtra("bean", order()));
        assertEquals("Zhang Wei", ((EditText) logistics.findViewById(R.id.orderhandle_logistics_add_et_name)).getText().toString());
        ((TextView) logistics.findViewById(R.id.orderhandle_logistics_add_tv_time)).setText("2024-05-03 08:30");
        ((EditText) logistics.findViewById(R.id.orderhandle_logistics_add_et_address)).setText("Qingdao Port");
        click(logistics, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("add");
        assertEquals("OD2024050101", sent.params.get("order_id"));
        JSONObject info = new JSONObject(sent.params.get("input_info"));
        assertEquals("Qingdao Port", info.getString("arrivel_address"));
        assertEquals("13800001111", info.getString("driver_phone"));
        assertEquals(11, shadowOf(logistics).getResultCode());
    }

    @Test
    public void expressPickerFillsTheCompanySender() {
        Activity company = open(SelectOrderOtherCompanySenderActivity.class);
        click(company, R.id.select_other_company_sender_ll_companyname);
        Activity express = open(SelectExpressActivity.class, started(company, SelectExpressActivity.class));
        assertEquals("19", answered("getSetting").params.get("stype"));
        pick(list(express, R.id.select_status_listview), 0);
        answer(company, express);
        assertEquals("SF Express", ((TextView) company.findViewById(R.id.select_other_company_sender_tv_companyname)).getText().toString());

        ((EditText) company.findViewById(R.id.select_other_company_sender_et_id)).setText("SF1234567");
        click(company, R.id.include_topbar_tv_right_button);
        OrderSendBean sender = (OrderSendBean) shadowOf(company).getResultIntent().getSerializableExtra("bean");
        assertEquals(2, sender.send_type);
        assertEquals("E1", sender.send_uid);
        assertTrue(sender.send_memo.startsWith("SF Express,SF1234567"));
    }

    @Test
    public void reviewerPickerFiltersTheListByThePersonChosen() {
        Activity choice = open(OrderHandlePrcedListChoiceActivity.class, intent(OrderHandlePrcedListChoiceActivity.class).putExtra("flag", 0));
        click(choice, R.id.orderhandle_prced_choice_tv_person);
        Activity reviewers = open(SelectReviewPersonActivity.class, started(choice, SelectReviewPersonActivity.class));
        assertEquals("5", answered("info").params.get("type"));
        pick(list(reviewers, R.id.select_review_person_listview), 0);

        Intent result = shadowOf(choice).getResultIntent();
        assertEquals(3, result.getIntExtra("choiceFlag", 0));
        assertEquals("1002", result.getStringExtra("choiceData"));
        assertTrue(choice.isFinishing());
    }

    @Test
    public void otherPersonSenderWithoutNameShowsTheHint() {
        Activity person = open(SelectOrderOtherPersonSenderActivity.class);
        click(person, R.id.include_topbar_tv_right_button);
        assertEquals(person.getString(R.string.order_sendusername_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(person.isFinishing());
    }

    @Test
    public void everyScreenOpens() {
        openEach(
                intent(OrderHandleActivity.class).putExtra("flag", 1), "18 Harbour Road, Qingdao",
                intent(OrderHandleActivity.class).putExtra("flag", 2), "18 Harbour Road, Qingdao",
                intent(OrderHandleLoadPrcListActivity.class), "18 Harbour Road, Qingdao",
                intent(OrderHandleLoadPrcListActivity.class).putExtra("flag", 1), "18 Harbour Road, Qingdao",
                intent(OrderHandlePrcedListActivity.class).putExtra("flag", 1), "18 Harbour Road, Qingdao",
                intent(OrderHandlePrcedListActivity.class).putExtra("flag", 2).putExtra("choiceStartDate", "2024-05-01").putExtra("choiceEndDate", "2024-05-31"), "18 Harbour Road, Qingdao",
                intent(OrderListWechatChoiceActivity.class), app().getString(R.string.choice_title));
    }
}
