package com.pelvelix.idaoweiv7.activity.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyCalendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import stubs.backend.BackendServer;

/** Approval analyses, the print preview, and the calendar, file, group and status pickers. */
public class PickersTest extends ApplyTestBase {

    private static View dayCell(View view, String day) {
        if (view instanceof TextView && day.contentEquals(((TextView) view).getText())
                && ((TextView) view).getCurrentTextColor() == MyCalendar.TEXT_COLOR) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayCell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void analysesLoadTheChartAndOpenItsDetails() {
        Activity host = open(ApprovalActivity.class, new Intent(app(), ApprovalActivity.class).putExtra("flag", 3));
        ApprovalAnalyseActivity analyse = (ApprovalAnalyseActivity) page(host);
        analyse.findViewById(R.id.include_analyse_time_tv_analyse).performClick();
        String chart = shadowOf((WebView) analyse.findViewById(R.id.approval_analyse_webview)).getLastLoadedUrl();
        String monthStart = new SimpleDateFormat("yyyy-MM", Locale.US).format(Calendar.getInstance().getTime()) + "-01";
        assertTrue(chart, chart.contains("reviewChartByTime") && chart.contains("time_before=" + monthStart));

        analyse.clickTable("1004,1", 5); // the chart page's script, on a tap at Wang Fang's leave
        settle();
        Activity byCategory = next(host);
        assertEquals("1004", answered("getInfoByTime").params.get("userIdList"));
        String shown = shown(byCategory);
        assertTrue(shown, shown.contains("Annual leave"));
        tapRow(((android.app.ListActivity) byCategory).getListView(), 1);
        Activity info = next(byCategory);
        BackendServer.Request sent = answeredWith("getInfoByTime", "isPage", "1");
        assertEquals("21", sent.params.get("obj_type"));
        shown = shown(info);
        assertTrue(shown, shown.contains("Wang Fang"));
    }

    @Test
    public void printPreviewLoadsTheFormPrintout() {
        Intent intent = new Intent(app(), ApplyTableInfoActivity.class).putExtra("flag", 0).putExtra("tid", "101").putExtra("log_id", "9002");
        Activity info = openDrawn(ApplyTableInfoActivity.class, intent);
        answered("getTableDetail");
        info.findViewById(R.id.apply_table_info_iv_print).performClick();
        Activity print = next(info);
        String page = shadowOf((WebView) print.findViewById(R.id.print_webview)).getLastLoadedUrl();
        assertTrue(page, page.contains("reviewPrint.jsp") && page.contains("obj_id=9002"));
        print.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals(print.getString(R.string.print_webview_load_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calendarReturnsThePickedDays() {
        Intent intent = new Intent(app(), SelectCalendarActivity.class).putExtra("type", 0)
                .putStringArrayListExtra("dateList", new java.util.ArrayList<String>())
                .putStringArrayListExtra("dateShowList", new java.util.ArrayList<String>());
        Activity calendar = open(SelectCalendarActivity.class, intent);
        calendar.findViewById(R.id.select_calendar_next_month).performClick();
        shown(calendar);
        MyCalendar days = calendar.findViewById(R.id.select_calendar_calendar);
        dayCell(days.getCurrentView(), "15").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_applyoff_picker_tv_morning).performClick();
        calendar.findViewById(R.id.include_topbar_tv_right_button).performClick();

        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 15);
        next.add(Calendar.MONTH, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(next.getTime());
        assertEquals(11, shadowOf(calendar).getResultCode());
        assertEquals(Collections.singletonList(day + ":2"), shadowOf(calendar).getResultIntent().getStringArrayListExtra("dateList"));
    }

    @Test
    public void filePickerAddsTheChosenFileToTheApplication() throws Exception {
        File invoice = new File(app().getCacheDir(), "hotel-invoice.pdf");
        Files.write(invoice.toPath(), "%PDF-1.4 invoice".getBytes("UTF-8"));
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity add = open(ApplyOffAddActivity.class);
        add.findViewById(R.id.applyoff_add_ll_file).performClick();
        Activity files = picker(add);
        files.findViewById(R.id.select_file_tv_file).performClick();
        Intent chooser = shadowOf(files).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(files).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(invoice)));
        assertTrue(shown(files).contains("hotel-invoice.pdf"));
        files.findViewById(R.id.include_topbar_tv_right_button).performClick();
        back(add, files);
        String count = ((TextView) add.findViewById(R.id.applyoff_add_tv_file)).getText().toString();
        assertTrue(count, count.endsWith("1" + add.getString(R.string.upload_file_count)));
    }

    @Test
    public void groupPickerReturnsMyDepartment() {
        Activity groups = open(ApplySelectGroupActivity.class);
        answered("getRelation");
        String shown = shown(groups);
        assertTrue(shown, shown.contains("Sales") && !shown.contains("Finance"));
        tapRow((AdapterView<?>) groups.findViewById(R.id.select_status_listview), 0);
        assertEquals("31", shadowOf(groups).getResultIntent().getStringExtra("group_id"));
        assertEquals("Sales", shadowOf(groups).getResultIntent().getStringExtra("group_name"));
    }

    @Test
    public void statusPickerReturnsTheLeaveType() {
        Activity types = open(SelectStatusActivity.class, new Intent(app(), SelectStatusActivity.class).putExtra("flag", 0));
        BackendServer.Request sent = answered("codeitem.do", "list");
        assertEquals(Arrays.asList("1", "1"), Arrays.asList(sent.params.get("setid"), sent.params.get("parent")));
        tapRow((AdapterView<?>) types.findViewById(R.id.select_status_listview), 1);
        assertEquals(11, shadowOf(types).getResultCode());
        assertEquals("22", shadowOf(types).getResultIntent().getStringExtra("cs_id"));
        assertEquals("Sick leave", shadowOf(types).getResultIntent().getStringExtra("cs_name"));
    }
}
