package com.pelvelix.idaoweiv7.activity.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoBean;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.activity.wechat.SelectChatColleaguesActivity;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.backend.BackendServer;

public class VisitTest extends ScreenTestBase {

    /** A logged-in user standing near the first customer. */
    private static void session() {
        loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.allPermissions);
        System.setProperty(LocationClient.LOCATION_PROPERTY, "31.2243,121.4760,88 Huaihai Road, Shanghai");
    }

    @After
    public void leavePosition() {
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
    }

    /** A tap, and the moment after it (a view's click listener drops a second tap within half a second). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The visit module as the main screen's grid opens it, showing its visit page. */
    private static VisitPageActivity visitPage(Intent intent) {
        VisitActivity visit = open(VisitActivity.class, intent);
        return (VisitPageActivity) visit.getLocalActivityManager().getActivity(VisitPageActivity.class.getName());
    }

    /** Hands a screen's result back to the screen that asked for it. */
    private static void returnTo(Activity caller, ShadowActivity.IntentForResult asked, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a customer row, picks the first customer in the phone customer picker and hands it back. */
    private static void pickCustomer(Activity page, int row) {
        tap(page.findViewById(row));
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        SelectPhoneCustomerActivity picker = open(SelectPhoneCustomerActivity.class, asked.intent);
        answered("find");
        ((ListView) picker.findViewById(R.id.select_phonecustomer_listview)).performItemClick(null, 1, 0);
        returnTo(page, asked, picker);
    }

    /** What a check-in at the first customer leaves behind: the visit in progress. */
    private static void checkedIn() {
        PrefsStore prefs = loggedIn();
        prefs.putString("visitdatacache", "{\"data\":{\"visit_type\":1,\"customer_id\":\"5001\",\"customer_name\":\"Sunrise Foods Co.\","
                + "\"checkin_date\":\"2024-05-06\",\"checkin_time\":\"10:00\",\"visit_id\":\"7003\",\"cs_location_id\":\"801\",\"cs_location_type\":1}}");
        prefs.putInt("visitexceptioncache", 1);
    }

    /** Opens one of the visit's parts from the list the door visit page shows while checked in. */
    private static Activity openPart(int position) {
        VisitPageActivity page = visitPage(new Intent(app(), VisitActivity.class));
        answered("list");
        ((ListView) page.findViewById(R.id.doorvisit_listview)).performItemClick(null, position, 0);
        return next(page);
    }

    private static EditText firstEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void doorVisitChecksInAtTheNearbyCustomerAndOut() {
        session();
        VisitPageActivity page = visitPage(new Intent(app(), VisitActivity.class));
        answered("find");
        assertTrue(texts(page), texts(page).contains("Sunrise Foods Co."));

        tap(page.findViewById(R.id.doorvisit_tv_start));
        BackendServer.Request checkin = answered("add");
        assertEquals("5001", checkin.params.get("customer_id"));
        assertEquals("1", checkin.params.get("visit_type"));
        assertEquals("31.2243", checkin.params.get("location_lat"));
        answered("list");
        assertTrue(texts(page), texts(page).contains("Visit summary"));

        tap(page.findViewById(R.id.doorvisit_tv_end));
        assertEquals("7003", answered("checkout").params.get("visit_id"));
        assertEquals(page.getString(R.string.visit_end_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interviewStartsWithThePickedCustomerAndEnds() {
        session();
        VisitPageActivity page = visitPage(new Intent(app(), VisitActivity.class));
        // no customer chosen yet
        tap(page.findViewById(R.id.interviewvisit_tv_start));
        assertEquals(page.getString(R.string.visit_customer_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("add"));

        pickCustomer(page, R.id.interviewvisit_ll_customer);
        tap(page.findViewById(R.id.interviewvisit_tv_start));
        BackendServer.Request start = answered("add");
        assertEquals("5001", start.params.get("customer_id"));
        assertEquals("3", start.params.get("visit_type"));

        tap(page.findViewById(R.id.interviewvisit_tv_end));
        assertEquals("7003", answered("checkout").params.get("visit_id"));
        assertEquals(page.getString(R.string.visit_end_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneVisitSendsTheSummaryForThePickedCustomer() {
        session();
        VisitPageActivity page = visitPage(new Intent(app(), VisitActivity.class));
        pickCustomer(page, R.id.phonevisit_ll_customer);

        summarizeAndVisit(page, "Agreed on the May order");
        BackendServer.Request sent = answered("add");
        assertEquals("5001", sent.params.get("customer_id"));
        assertEquals("2", sent.params.get("visit_type"));
        assertEquals("Agreed on the May order", sent.params.get("ex_desc"));
    }

    private void summarizeAndVisit(VisitPageActivity page, String text) {
        tap(page.findViewById(R.id.phonevisit_ll_summery));
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        PhoneVisitSummaryActivity summary = open(PhoneVisitSummaryActivity.class, asked.intent);
        ((EditText) summary.findViewById(R.id.phonevisit_summary_et_summery)).setText(text);
        tap(summary.findViewById(R.id.include_topbar_tv_right_button));
        returnTo(page, asked, summary);
        tap(page.findViewById(R.id.phonevisit_tv_visit));
    }

    @Test
    public void phoneVisitToAnotherCustomerLeavesOutTheContactOfTheFirst() {
        session();
        VisitPageActivity page = visitPage(new Intent(app(), VisitActivity.class));
        pickCustomer(page, R.id.phonevisit_ll_customer);
        answered("list");
        tapRow(page.findViewById(R.id.phonevisit_listview), 0);

        tap(page.findViewById(R.id.phonevisit_ll_customer));
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        SelectPhoneCustomerActivity picker = open(SelectPhoneCustomerActivity.class, asked.intent);
        answered("find");
        ((ListView) picker.findViewById(R.id.select_phonecustomer_listview)).performItemClick(null, 2, 0);
        returnTo(page, asked, picker);
        answered("list");

        summarizeAndVisit(page, "Called about the order");
        BackendServer.Request sent = answered("add");
        assertEquals("5002", sent.params.get("customer_id"));
        assertNull(sent.params.get("meetwith"));
    }

    @Test
    public void localeRecordIsAddedToTheVisitInProgress() {
        session();
        checkedIn();
        Activity locale = openPart(0);
        assertTrue(locale instanceof VisitLocaleActivity);

        tap(locale.findViewById(R.id.include_topbar_tv_right_button));
        assertEquals(locale.getString(R.string.visit_locale_content_notice), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("add"));

        ((EditText) locale.findViewById(R.id.visitlocale_et_remark)).setText("Shelf display checked");
        tap(locale.findViewById(R.id.include_topbar_tv_right_button));
        BackendServer.Request sent = answered("add");
        assertEquals("/core/comp/customer/visitex.do", sent.path);
        assertEquals("1", sent.params.get("ex_type"));
        assertEquals("7003", sent.params.get("visit_id"));
        assertEquals("Shelf display checked", sent.params.get("ex_desc"));
        assertTrue(locale.isFinishing());
    }

    @Test
    public void summaryIsAddedToTheVisitInProgress() {
        session();
        checkedIn();
        Activity summary = openPart(1);
        assertTrue(summary instanceof VisitSummeryActivity);
        // the visit result field comes with the form's field list
        waitUntil(() -> firstEdit(summary.findViewById(R.id.visitsummery_ll_normal)) != null);
        EditText result = firstEdit(summary.findViewById(R.id.visitsummery_ll_normal));

        tap(summary.findViewById(R.id.include_topbar_tv_right_button));
        assertEquals(summary.getString(R.string.visit_tv_result_hint) + summary.getString(R.string.table_add_must_write), ShadowToast.getTextOfLatestToast());

        result.setText("Order of 200 cases agreed");
        tap(summary.findViewById(R.id.include_topbar_tv_right_button));
        BackendServer.Request sent = answered("add");
        assertEquals("2", sent.params.get("ex_type"));
        assertEquals("7003", sent.params.get("visit_id"));
        assertEquals("Order of 200 cases agreed", sent.params.get("ex_desc"));
        assertEquals(11, shadowOf(summary).getResultCode());
        assertTrue(summary.isFinishing());
    }
    /** The visit records tab, its first record opened: the customer's visit record screen. */
    private static VisitRecordInfoActivity recordInfo() {
        VisitActivity visit = open(VisitActivity.class, new Intent(app(), VisitActivity.class));
        tap(visit.findViewById(R.id.visit_ll_record));
        Activity records = visit.getLocalActivityManager().getActivity(VisitRecordActivity.class.getName());
        answered("find");
        assertTrue(texts(records), texts(records).contains("Blue River Trading"));
        ((ListView) records.findViewById(R.id.visitrecord_item_listview)).performItemClick(null, 0, 0);
        Intent info = shadowOf(records).peekNextStartedActivity();
        assertEquals("5001", info.getStringExtra("customer_id"));
        VisitRecordInfoActivity screen = (VisitRecordInfoActivity) next(records);
        answered("findDetail");
        return screen;
    }

    @Test
    public void visitRecordsListByDayAndOpenACustomersRecords() {
        loggedIn();
        VisitRecordInfoActivity info = recordInfo();
        assertEquals("5001", backend.last("findDetail").params.get("customer_id"));
        assertEquals("5001", answered("getDetailHead").params.get("customer_id"));
        String shown = texts(info);
        assertTrue(shown, shown.contains("Sunrise Foods Co."));
        assertTrue(shown, shown.contains("Present spring price list"));
        assertTrue(shown, shown.contains("55 min"));
    }

    @Test
    public void replyToAVisitIsSent() {
        loggedIn();
        VisitRecordInfoActivity info = recordInfo();
        tap(info.findViewById(R.id.visitrecord_info_item_ll_reply));
        VisitReplyActivity reply = (VisitReplyActivity) next(info);
        assertEquals("7001", answered("list").params.get("did"));

        ((EditText) reply.findViewById(R.id.visitreply_edit)).setText("Well done, follow up next week");
        tap(reply.findViewById(R.id.visitreply_tv_send));
        BackendServer.Request sent = answered("add");
        assertEquals("/core/comp/reply.do", sent.path);
        assertEquals("7001", sent.params.get("did"));
        assertEquals("5", sent.params.get("type"));
        assertEquals("Well done, follow up next week", sent.params.get("content"));
    }

    @Test
    public void sharedVisitShowsItsSummaryAndGoesToAColleagueChat() {
        loggedIn();
        VisitRecordInfoActivity info = recordInfo();
        tap(info.findViewById(R.id.visitrecord_info_item_ll_share));
        VisitShareActivity share = (VisitShareActivity) next(info);
        assertEquals("80", answered("getSingleSet").params.get("stype"));
        String shown = texts(share);
        assertTrue(shown, shown.contains("Sunrise Foods Co."));
        assertTrue(shown, shown.contains("Present spring price list"));
        assertTrue(shown, shown.contains("Price list accepted"));

        ((GridView) share.findViewById(R.id.visit_share_gv_gridview)).performItemClick(null, 0, 0);
        Intent chat = shadowOf(share).getNextStartedActivity();
        assertEquals(SelectChatColleaguesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(3, chat.getIntExtra("flag", 0));
        assertTrue(new File(chat.getStringExtra("content")).isFile());
    }

    @Test
    public void largeFileIsUploadedToTheVisitInChunks() throws Exception {
        loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.allPermissions);
        VisitRecordInfoActivity info = recordInfo();
        tap(info.findViewById(R.id.visitrecord_info_item_ll_add));
        info.onContextItemSelected(new RoboMenuItem(14));
        VisitUploadLargeFileActivity upload = (VisitUploadLargeFileActivity) next(info);

        // nothing chosen yet: posting does nothing
        tap(upload.findViewById(R.id.include_topbar_tv_right_button));
        assertNull(backend.last("uploadBigFile"));

        File report = File.createTempFile("visit-report", ".pdf");
        Files.write(report.toPath(), new byte[500 * 1024]);
        tap(upload.findViewById(R.id.visit_upload_largefile_tv_file));
        ShadowActivity.IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));

        tap(upload.findViewById(R.id.include_topbar_tv_right_button));
        waitUntil(upload::isFinishing);
        List<BackendServer.Request> chunks = new ArrayList<>();
        for (BackendServer.Request request : backend.requests()) {
            if (request.action.equals("uploadBigFile")) {
                chunks.add(request);
            }
        }
        assertEquals(2, chunks.size());
        assertEquals("7001", chunks.get(0).params.get("data_id"));
        assertEquals("20", chunks.get(0).params.get("data_type"));
        assertEquals("409600", chunks.get(1).params.get("start"));
        assertNotEquals("0", chunks.get(1).params.get("attach_id"));
        assertEquals("1", chunks.get(1).params.get("status"));
        assertEquals(11, shadowOf(upload).getResultCode());
    }

    @Test
    public void backWhileTheFirstChunkIsSentStopsTheUpload() throws Exception {
        loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.allPermissions);
        VisitRecordInfoActivity info = recordInfo();
        tap(info.findViewById(R.id.visitrecord_info_item_ll_add));
        info.onContextItemSelected(new RoboMenuItem(14));
        VisitUploadLargeFileActivity upload = (VisitUploadLargeFileActivity) next(info);
        File report = File.createTempFile("visit-report", ".pdf");
        Files.write(report.toPath(), new byte[500 * 1024]);
        tap(upload.findViewById(R.id.visit_upload_largefile_tv_file));
        ShadowActivity.IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
        shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));

        ThreadPoolExecutor pool = ThreadPoolManager.getInstance().getPriorityExecutor();
        long done = pool.getCompletedTaskCount();
        backend.hold();
        tap(upload.findViewById(R.id.include_topbar_tv_right_button));
        upload.onBackPressed();
        backend.release();
        waitUntil(() -> pool.getActiveCount() == 0 && pool.getCompletedTaskCount() > done);
        assertTrue(upload.isFinishing());
        // the first chunk may have gone, the rest of the file not
        for (BackendServer.Request request : backend.requests()) {
            assertFalse(request.action.equals("uploadBigFile") && "1".equals(request.params.get("status")));
        }
    }
    /** Waits for the stand-in to have answered a request to the path ending so, with this action. */
    private static BackendServer.Request answered(String path, String action) {
        waitUntil(() -> last(path, action) != null);
        answered(action);
        return last(path, action);
    }

    private static BackendServer.Request last(String path, String action) {
        List<BackendServer.Request> all = backend.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.endsWith(path) && all.get(i).action.equals(action)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** The visit plans tab of the visit module. */
    private static VisitPlanActivity plans() {
        VisitActivity visit = open(VisitActivity.class, new Intent(app(), VisitActivity.class));
        tap(visit.findViewById(R.id.visit_ll_plan));
        VisitPlanActivity plans = (VisitPlanActivity) visit.getLocalActivityManager().getActivity(VisitPlanActivity.class.getName());
        answered("plan.do", "find");
        return plans;
    }

    @Test
    @Config(qualifiers = "h1000dp") // the rows under the screen's controls need a taller screen
    public void visitPlansListAndOpenOnTheMap() {
        session();
        VisitPlanActivity plans = plans();
        assertTrue(texts(plans), texts(plans).contains("Show the new sauces"));
        assertTrue(texts(plans), texts(plans).contains("Blue River Trading"));

        ((ListView) plans.findViewById(android.R.id.list)).performItemClick(null, 1, 0);
        Intent asked = shadowOf(plans).peekNextStartedActivity();
        assertEquals(2, ((List<?>) asked.getSerializableExtra("list")).size());
        VisitPlanMapActivity map = (VisitPlanMapActivity) next(plans);
        // the tapped plan's customer shows on the map, beside my position
        String shown = texts(map);
        assertTrue(shown, shown.contains("Sunrise Foods Co."));
        assertTrue(shown, shown.contains("88 Huaihai Road"));

        tap(map.findViewById(R.id.pop_location_customername));
        Intent customer = shadowOf(map).getNextStartedActivity();
        assertEquals("5001", customer.getStringExtra("customerid"));
    }

    @Test
    public void tapOnTheFooterUnderThePlansOpensNothing() {
        loggedIn();
        VisitPlanActivity plans = plans();
        ListView list = plans.findViewById(android.R.id.list);
        list.performItemClick(null, list.getCount() - 1, 0);
        assertNull(shadowOf(plans).getNextStartedActivity());
    }

    @Test
    public void visitPlanIsAddedWithItsEditedContent() {
        loggedIn();
        VisitPlanActivity plans = plans();
        tap(plans.findViewById(R.id.visitplan_iv_add));
        ShadowActivity.IntentForResult addAsked = shadowOf(plans).getNextStartedActivityForResult();
        VisitPlanAddActivity add = open(VisitPlanAddActivity.class, addAsked.intent);

        tap(add.findViewById(R.id.include_topbar_tv_right_button));
        assertEquals(add.getString(R.string.visitplan_add_time_notice), ShadowToast.getTextOfLatestToast());

        // the calendar and the customer picker hand back their choices
        tap(add.findViewById(R.id.visitplan_add_ll_time));
        ShadowActivity.IntentForResult calendar = shadowOf(add).getNextStartedActivityForResult();
        ArrayList<String> dates = new ArrayList<>(Collections.singletonList("2030-05-07"));
        shadowOf(add).receiveResult(calendar.intent, 11, new Intent()
                .putStringArrayListExtra("dateList", new ArrayList<>(Collections.singletonList("2030-05-07:1")))
                .putStringArrayListExtra("dateShowList", dates));
        tap(add.findViewById(R.id.visitplan_add_ll_customer));
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        SelectCustomerItemBean customer = new SelectCustomerItemBean("Sunrise Foods Co.", "5001", "88 Huaihai Road, Shanghai", "Li Ming");
        customer.cs_location_id = "801";
        shadowOf(add).receiveResult(picker.intent, 11, new Intent().putExtra("list", new ArrayList<>(Collections.singletonList(customer))));

        ((ListView) add.findViewById(R.id.visitplan_add_listview)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult editAsked = shadowOf(add).getNextStartedActivityForResult();
        VisitPlanAddContentEditActivity edit = open(VisitPlanAddContentEditActivity.class, editAsked.intent);
        assertTrue(texts(edit).contains("Sunrise Foods Co."));
        ((EditText) edit.findViewById(R.id.visitplan_add_content_edit_et_terget_desc)).setText("Bring the price list");
        tap(edit.findViewById(R.id.include_topbar_tv_right_button));
        returnTo(add, editAsked, edit);

        tap(add.findViewById(R.id.include_topbar_tv_right_button));
        BackendServer.Request sent = answered("plan.do", "add");
        assertEquals("2030-05-07", sent.params.get("plan_date"));
        assertTrue(sent.params.get("planDescInfo"), sent.params.get("planDescInfo").contains("\"customer_id\":\"5001\""));
        assertTrue(sent.params.get("planDescInfo"), sent.params.get("planDescInfo").contains("\"target_desc\":\"Bring the price list\""));

        backend.clear();
        returnTo(plans, addAsked, add);
        answered("plan.do", "find");
    }

    @Test
    public void visitPlansAreFilteredByTheChosenDay() {
        loggedIn();
        VisitPlanActivity plans = plans();
        tap(plans.findViewById(R.id.visitplan_iv_choice));
        ShadowActivity.IntentForResult asked = shadowOf(plans).getNextStartedActivityForResult();
        VisitPlanChoiceActivity choice = open(VisitPlanChoiceActivity.class, asked.intent);
        tap(choice.findViewById(R.id.visitplanchoice_tv_time));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        backend.clear();
        returnTo(plans, asked, choice);
        BackendServer.Request filtered = answered("plan.do", "find");
        assertEquals(AppUtils.getToday(), filtered.params.get("start_date"));
        assertEquals(AppUtils.getToday(), filtered.params.get("end_date"));
        assertTrue(texts(plans).contains(AppUtils.getToday()));
    }
    /** Taps a list row as a finger would: the row's own view goes with the tap. */
    private static void tapRow(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void doorVisitAtACustomerChosenFromTheListWithTheContactsMet() {
        session();
        VisitPageActivity page = visitPage(new Intent(app(), VisitActivity.class));
        answered("find");

        tap(page.findViewById(R.id.doorvisit_ll_customer));
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        VisitCustomerListActivity customers = open(VisitCustomerListActivity.class, asked.intent);
        assertEquals("-1", answered("find").params.get("user_id"));
        assertTrue(texts(customers), texts(customers).contains("Sunrise Foods Co."));
        ((ListView) customers.findViewById(R.id.visit_customerlist_listview)).performItemClick(null, 2, 0);
        returnTo(page, asked, customers);
        assertTrue(texts(page), texts(page).contains("Blue River Trading"));

        tap(page.findViewById(R.id.doorvisit_ll_meetwith));
        asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("5002", asked.intent.getStringExtra("customer_id"));
        CheckCustomerContactActivity contacts = open(CheckCustomerContactActivity.class, asked.intent);
        assertEquals("5002", answered("list").params.get("link_cid"));
        tapRow(contacts.findViewById(R.id.select_contact_listview), 0);
        tap(contacts.findViewById(R.id.include_topbar_tv_right_button));
        returnTo(page, asked, contacts);
        assertTrue(texts(page), texts(page).contains("Wang Fang"));

        tap(page.findViewById(R.id.doorvisit_tv_start));
        BackendServer.Request checkin = answered("add");
        assertEquals("5002", checkin.params.get("customer_id"));
        assertEquals("4001", checkin.params.get("meetwith"));
    }

    @Test
    public void customerListFilteredByAnEmployeeAsksForTheirCustomers() {
        session();
        // the customer picker of a new order, the list that has the filter
        VisitCustomerListActivity customers = open(VisitCustomerListActivity.class, intent(VisitCustomerListActivity.class).putExtra("flag", 4));
        answered("find");

        tap(customers.findViewById(R.id.include_topbar_iv_choice));
        ShadowActivity.IntentForResult choice = shadowOf(customers).getNextStartedActivityForResult();
        backend.clear();
        shadowOf(customers).receiveResult(choice.intent, 11, new Intent().putExtra("choiceFlag", 5).putExtra("choiceID", "1002"));
        assertEquals("1002", answered("find").params.get("user_id"));
    }

    @Test
    public void contactsMetOnAVisitAreListed() {
        loggedIn();
        VisitRecordInfoActivity info = recordInfo();
        tap(info.findViewById(R.id.visitrecord_info_item_ll_add));
        info.onContextItemSelected(new RoboMenuItem(17));
        VisitContactListActivity met = (VisitContactListActivity) next(info);
        BackendServer.Request asked = answered("queryMeetWith");
        assertEquals("7001", asked.params.get("visit_id"));
        assertEquals("5001", asked.params.get("customer_id"));
        assertTrue(texts(met), texts(met).contains("Qian Yu"));

        ((ListView) met.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        Intent contact = shadowOf(met).getNextStartedActivity();
        assertEquals("7001", contact.getStringExtra("visit_id"));
        assertEquals(4, contact.getIntExtra("flag", 0));
    }

    @Test
    public void followUpCustomersAreSortedAndVisitedFromTheList() {
        loggedIn();
        VisitActivity visit = open(VisitActivity.class, new Intent(app(), VisitActivity.class));
        tap(visit.findViewById(R.id.visit_ll_follow));
        Activity follow = visit.getLocalActivityManager().getActivity(VisitFollowCustomerListActivity.class.getName());
        BackendServer.Request first = answered("find");
        assertEquals("1001", first.params.get("user_id"));
        assertEquals("8", first.params.get("order_type"));
        assertTrue(texts(follow), texts(follow).contains("Blue River Trading"));

        backend.clear();
        tap(follow.findViewById(R.id.include_topbar_iv_sort));
        assertEquals("7", answered("find").params.get("order_type"));

        tap(follow.findViewById(R.id.visit_follow_customer_list_item_visit));
        Intent toVisit = shadowOf(follow).getNextStartedActivity();
        assertEquals(7, toVisit.getIntExtra("flag", 0));
        VisitPageActivity page = visitPage(toVisit);
        assertTrue(texts(page), texts(page).contains("Sunrise Foods Co."));
    }
    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(app(), screen);
    }

    @Test
    public void everyScreenOpens() {
        session();
        VisitPlanItemBean plan = new VisitPlanItemBean();
        plan.plan_date = "2030-05-06";
        plan.basic.customer_id = "5001";
        plan.basic.customer_name = "Sunrise Foods Co.";
        ArrayList<VisitPlanItemBean> plans = new ArrayList<>(Collections.singletonList(plan));
        CustomerInfoBean customer = new CustomerInfoBean();
        customer.customer_id = "5001";
        customer.customer_name = "Sunrise Foods Co.";

        // the visit module with the beans its callers hand it (visit page and its three fragments), and with its other tabs
        assertTrue(texts(visitPage(intent(VisitActivity.class).putExtra("flag", 3).putExtra("bean", customer))).contains("Sunrise Foods Co."));
        assertTrue(texts(visitPage(intent(VisitActivity.class).putExtra("flag", 6).putExtra("bean", plan))).contains("Sunrise Foods Co."));
        openEach(
                intent(VisitActivity.class).putExtra("flag", 1), "88 Huaihai Road, Shanghai",
                intent(VisitActivity.class).putExtra("flag", 2), "45 min",
                intent(VisitActivity.class).putExtra("flag", 4), "88 Huaihai Road, Shanghai",
                intent(PhoneVisitSummaryActivity.class).putExtra("customer_id", "5001").putExtra("visit_id", "7002"), app().getString(R.string.visit_summery_text),
                intent(VisitChoiceActivity.class), app().getString(R.string.please_choice),
                intent(VisitFollowCustomerListActivity.class), "88 Huaihai Road, Shanghai",
                intent(VisitPlanActivity.class), "88 Huaihai Road, Shanghai",
                intent(VisitPlanActivity.class).putExtra("flag", 2).putExtra("userName", "Li Ming").putExtra("list", plans), "Sunrise Foods Co.",
                intent(VisitPlanMapActivity.class).putExtra("list", plans).putExtra("position", 0).putExtra("flag", 1), "Sunrise Foods Co.",
                intent(VisitRecordActivity.class), "45 min");
    }
}
