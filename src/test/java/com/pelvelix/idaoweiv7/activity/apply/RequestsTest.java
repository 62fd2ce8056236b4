package com.pelvelix.idaoweiv7.activity.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.FileUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import stubs.backend.BackendServer;

/** General, overtime, travel and reissue-clock requests: their lists, and adding one through the approval flow. */
public class RequestsTest extends ApplyTestBase {

    /** Submits the flow screen the add screen opened, and returns what reached the backend. */
    private static BackendServer.Request submitFlow(Activity add, String action) {
        Activity flow = next(add);
        answered("getPermByCond");
        flow.findViewById(R.id.include_topbar_tv_right_button).performClick();
        return answered(action);
    }

    @Test
    public void overtimeListShowsTheApplications() {
        Activity list = fromHome(4);
        assertTrue(list instanceof WorkOvertimeListActivity);
        assertEquals("12", answered("getReviewList").params.get("review_type"));
        String shown = shown(list);
        assertTrue(shown, shown.contains("2.50" + list.getString(R.string.hour)));
        assertTrue(shown, shown.contains("2024-04-28 09:00"));
    }

    @Test
    public void overtimeAddSendsTheTimes() {
        Activity list = fromHome(4);
        answered("getReviewList");
        list.findViewById(R.id.include_topbar_iv_plus).performClick();
        Activity add = next(list);
        answered("getByUserId");
        add.findViewById(R.id.work_overtime_add_ll_hour_date).performClick();
        confirm();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        add.findViewById(R.id.work_overtime_add_ll_hour_start).performClick();
        dial(R.id.hm_hour, 18);
        dial(R.id.hm_minute, 0);
        confirm();
        add.findViewById(R.id.work_overtime_add_ll_hour_end).performClick();
        dial(R.id.hm_hour, 20);
        dial(R.id.hm_minute, 30);
        confirm();
        ((EditText) add.findViewById(R.id.work_overtime_add_et_reason)).setText("Quarter closing");
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = submitFlow(add, "addOvertime");
        assertEquals(day + " 18:00", sent.params.get("start_time_overtime"));
        assertEquals(day + " 20:30", sent.params.get("end_time_overtime"));
        assertEquals("Quarter closing", sent.params.get("memo_overtime"));
        assertEquals("12", backend.last("getPermByCond").params.get("perm_type"));
    }

    @Test
    public void travelListShowsTheTrips() {
        Activity list = fromHome(2);
        assertTrue(list instanceof TravelListActivity);
        assertEquals("3", answered("getReviewList").params.get("review_type"));
        String shown = shown(list);
        assertTrue(shown, shown.contains("Shanghai→Beijing"));
        assertTrue(shown, shown.contains("Hangzhou"));
    }

    @Test
    public void travelAddSendsTheTrip() {
        Activity list = fromHome(2);
        answered("getReviewList");
        list.findViewById(R.id.include_topbar_iv_plus).performClick();
        Activity add = next(list);
        answered("getRelation");
        ((EditText) add.findViewById(R.id.travel_add_et_destinition)).setText("Beijing");
        ((EditText) add.findViewById(R.id.travel_add_et_start)).setText("Shanghai");
        ((EditText) add.findViewById(R.id.travel_add_et_remark)).setText("Client visit");
        add.findViewById(R.id.travel_add_ll_godate).performClick();
        pick(add, new Intent().putStringArrayListExtra("dateList", new ArrayList<>(Arrays.asList("2024-06-03:1", "2024-06-04:2")))
                .putStringArrayListExtra("dateShowList", new ArrayList<>(Arrays.asList("06-03", "06-04"))));
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = submitFlow(add, "addTravel");
        assertEquals("2024-06-03:1,2024-06-04:2", sent.params.get("go_date"));
        assertEquals("Shanghai", sent.params.get("fromcityname"));
        assertEquals("Beijing", sent.params.get("cityname"));
        assertEquals("1.5", backend.last("getPermByCond").params.get("inCond"));
    }

    @Test
    public void reissueClockListShowsTheApplications() {
        Activity list = fromHome(5);
        assertTrue(list instanceof ReissueClockListActivity);
        assertEquals("6", answered("getReviewList").params.get("review_type"));
        String shown = shown(list);
        assertTrue(shown, shown.contains("Clock in"));
        assertTrue(shown, shown.contains(" - 2024-04-22 18:00"));
    }

    @Test
    public void reissueClockAddSendsTheMissedClock() {
        Activity list = fromHome(5);
        answered("getReviewList");
        list.findViewById(R.id.include_topbar_iv_plus).performClick();
        Activity add = next(list);
        answered("getRelation");
        Calendar lastYear = Calendar.getInstance();
        add.findViewById(R.id.reissue_clock_add_ll_date).performClick();
        dial(R.id.ymd_year, lastYear.get(Calendar.YEAR) - 1);
        confirm();
        answered("getAttendsByClientIdDate");
        add.findViewById(R.id.reissue_clock_add_ll_type).performClick();
        confirm();
        add.findViewById(R.id.reissue_clock_add_ll_time).performClick();
        dial(R.id.hm_hour, 9);
        dial(R.id.hm_minute, 0);
        confirm();
        ((EditText) add.findViewById(R.id.reissue_clock_add_et_reason)).setText("Forgot to clock in");
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = submitFlow(add, "addAttendAdd");
        String date = backend.last("getAttendsByClientIdDate").params.get("date");
        assertTrue(date, date.startsWith(String.valueOf(lastYear.get(Calendar.YEAR) - 1)));
        assertEquals(date + " 09:00", sent.params.get("add_datetime"));
        assertEquals("1", sent.params.get("clock_order"));
        assertEquals("Forgot to clock in", sent.params.get("memo"));
    }

    @Test
    public void requestListShowsTheRequestsAndAddSendsTheTypedRequest() {
        Activity list = fromHome(1);
        assertTrue(list instanceof RequestListActivity);
        assertEquals("2", answered("getReviewList").params.get("review_type"));
        String shown = shown(list);
        assertTrue(shown, shown.contains("Purchase") && shown.contains("2024-04-30 09:30"));

        list.findViewById(R.id.include_topbar_iv_plus).performClick();
        Activity add = next(list);
        answered("getRelation");
        add.findViewById(R.id.request_add_ll_category).performClick();
        Activity categories = picker(add);
        answered("codeitem.do", "list");
        tapRow((AdapterView<?>) categories.findViewById(R.id.select_status_listview), 1);
        back(add, categories);
        ((EditText) add.findViewById(R.id.request_add_et_content)).setText("New laptops for the sales team");
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();

        Activity flow = next(add);
        assertEquals("31", answered("getPermByCond").params.get("group_ids"));
        flow.findViewById(R.id.approval_flow_ll_people).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.chooseimg_btn_camare).performClick();
        Activity managers = picker(flow);
        answered("allmanage");
        tapRow((AdapterView<?>) managers.findViewById(R.id.select_manager_listview), 0);
        back(flow, managers);
        flow.findViewById(R.id.include_topbar_tv_right_button).performClick();
        BackendServer.Request sent = answered("addRequest");
        assertEquals("12", sent.params.get("request_type"));
        assertEquals("New laptops for the sales team", sent.params.get("request_info"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void requestDraftKeepsTheRemarkAsTyped() {
        shadowOf((Application) app()).grantPermissions(PermissionUtils.storagePermissions);
        Activity add = open(RequestAddActivity.class);
        ((EditText) add.findViewById(R.id.request_add_et_content)).setText("Chairs & desks for room 3");
        add.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_confirm).performClick();
        // the drafts list hands the saved record back to the add screen
        String[] drafts = FileUtils.readRecordFile(app(), "1001").split("!!!!");
        Intent draft = new Intent(app(), RequestAddActivity.class).putExtra("flag", 2).putExtra("data", drafts[drafts.length - 1]);
        Activity reopened = open(RequestAddActivity.class, draft);
        assertEquals("Chairs & desks for room 3", ((EditText) reopened.findViewById(R.id.request_add_et_content)).getText().toString());
    }
}
