package com.pelvelix.idaoweiv7.activity.attendancemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.SessionTestBase;
import com.pelvelix.idaoweiv7.activity.daily.AttendanceMapActivity;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

public class AttendanceManageTest extends SessionTestBase {

    /** The person list as the day statistics' "late" row opens it. */
    private static Intent lateList() {
        return new Intent(app(), AttendanceManagePersonListActivity.class).putExtra("type", 2)
                .putExtra("group_id", "0").putExtra("attr_date", "2024-05-06").putExtra("count", "2");
    }

    private static Intent personMonth() {
        return new Intent(app(), AttendancePersonMonthActivity.class).putExtra("username", "Wang Fang")
                .putExtra("userid", "1002").putExtra("flag", 1).putExtra("month", "2024-05");
    }

    /** The user scrolls a wheel of the date picker to a value. */
    private static void turn(NumberPicker wheel, int to) {
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, wheel.getValue(), to);
    }

    @Test
    public void dayStatisticsShowTheCountsAndARowOpensItsPeople() {
        session();
        AttendanceManageActivity manage = open(AttendanceManageActivity.class);
        Activity day = manage.getLocalActivityManager().getCurrentActivity();

        BackendServer.Request sent = answered("dateAttendanceInfo");
        assertEquals("0", sent.params.get("group_id"));
        assertEquals("2024-05-06", sent.params.get("attr_date"));
        assertEquals("12", ((TextView) day.findViewById(R.id.attendance_day_allclock_count)).getText().toString());

        tap(day.findViewById(R.id.attendance_day_ll_late));

        Intent people = shadowOf(day).getNextStartedActivity();
        assertEquals(AttendanceManagePersonListActivity.class.getName(), people.getComponent().getClassName());
        assertEquals(2, people.getIntExtra("type", 0));
        assertEquals("0", people.getStringExtra("group_id"));
        assertEquals("2024-05-06", people.getStringExtra("attr_date"));
        assertEquals("2", people.getStringExtra("count"));
    }

    @Test
    public void personListShowsThePeopleAndOpensAPersonsMonth() {
        session();
        Activity list = open(AttendanceManagePersonListActivity.class, lateList());

        BackendServer.Request sent = answered("getDateInfosByType");
        assertEquals("2", sent.params.get("type"));
        assertEquals("2024-05-06", sent.params.get("attr_date"));
        assertTrue(texts(list).contains(list.getString(R.string.late) + "：2" + list.getString(R.string.person)));
        assertTrue(texts(list).contains("Chen Jie"));

        ListView rows = list.findViewById(R.id.planmanage_today_noplan_listview);
        // row 0 is the pull-to-refresh header
        shadowOf(rows).performItemClick(1);

        Intent month = shadowOf(list).getNextStartedActivity();
        assertEquals(AttendancePersonMonthActivity.class.getName(), month.getComponent().getClassName());
        assertEquals("1002", month.getStringExtra("userid"));
        assertEquals("Wang Fang", month.getStringExtra("username"));
    }

    @Test
    public void monthReportListsEachPersonsMonth() {
        session();
        AttendanceManageActivity manage = open(AttendanceManageActivity.class);
        tap(manage.findViewById(R.id.attendancemanage_ll_month));
        Activity month = manage.getLocalActivityManager().getCurrentActivity();

        BackendServer.Request sent = answered("attend");
        assertEquals("2024-05", sent.params.get("month"));
        assertEquals("0", sent.params.get("gid"));
        assertTrue(texts(month).contains("Wang Fang"));
        ListView rows = month.findViewById(R.id.attendance_month_list);
        assertEquals(2, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void personMonthShowsTheMonthPageAndATappedDayOpensItsMap() {
        session();
        AttendancePersonMonthActivity month = open(AttendancePersonMonthActivity.class, personMonth());

        String page = shadowOf((WebView) month.findViewById(R.id.monthattendance_webview)).getLastLoadedUrl();
        assertTrue(page, page.contains("attend.do?tolist&") && page.contains("&userid=1002&month=2024-05&"));

        // the page's script calls the bridge when a day is tapped
        month.clickTable("2024-05-06,1002", 2);

        BackendServer.Request sent = answered("info");
        assertEquals("2024-05-06", sent.params.get("date"));
        assertEquals("1002", sent.params.get("cid"));
        Intent map = shadowOf(month).getNextStartedActivity();
        assertEquals(AttendanceMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("18:05", map.getStringExtra("off_time"));
    }

    @Test
    public void typeChoiceSetsTheDayTheStatisticsAreFor() {
        session();
        AttendanceManageActivity manage = open(AttendanceManageActivity.class);
        AttendanceDayActivity day = (AttendanceDayActivity) manage.getLocalActivityManager().getCurrentActivity();
        answered("dateAttendanceInfo");
        backend.clear();
        tap(day.findViewById(R.id.attendance_day_iv_choice));
        ShadowActivity.IntentForResult asked = shadowOf(day).getNextStartedActivityForResult();
        Activity choice = open(TwoTypeChoiceActivity.class, asked.intent);

        tap(choice.findViewById(R.id.two_type_choice_tv_date));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        turn(picker.findViewById(R.id.ymd_year), 2024);
        turn(picker.findViewById(R.id.ymd_month), 5);
        turn(picker.findViewById(R.id.ymd_day), 7);
        tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));

        assertTrue(choice.isFinishing());
        assertEquals(11, shadowOf(choice).getResultCode());
        shadowOf(day).receiveResult(asked.intent, 11, shadowOf(choice).getResultIntent());
        assertEquals("2024-05-07", answered("dateAttendanceInfo").params.get("attr_date"));
        assertTrue(texts(day).contains(day.getString(R.string.all) + " - 2024-05-07"));
    }

    @Test
    public void askingForMoreAfterTheLastPageShowsTheMessage() {
        session();
        AttendanceManagePersonListActivity list = open(AttendanceManagePersonListActivity.class, lateList());
        answered("getDateInfosByType");
        backend.clear();

        list.onLoadMore();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(list.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("getDateInfosByType"));
    }

    @Test
    public void dayStatisticsLoadWhenNoCookieIsStored() {
        session();
        new PersistentCookieStore(app()).clear();
        AttendanceManageActivity manage = open(AttendanceManageActivity.class);
        Activity day = manage.getLocalActivityManager().getCurrentActivity();
        answered("dateAttendanceInfo");
        assertEquals("12", ((TextView) day.findViewById(R.id.attendance_day_allclock_count)).getText().toString());
    }

    @Test
    public void everyScreenOpens() {
        session();
        AttendanceManageActivity manage = open(AttendanceManageActivity.class);
        assertTrue(manage.getLocalActivityManager().getCurrentActivity() instanceof AttendanceDayActivity);
        manage.switchTab(1);
        assertTrue(manage.getLocalActivityManager().getCurrentActivity() instanceof AttendanceMonthActivity);
        openEach(new Intent(app(), AttendancePersonMonthActivity.class).putExtra("username", "Wang Fang").putExtra("userid", "1002"),
                "Wang Fang" + app().getString(R.string.attendancemanage_month), new Intent(app(), TwoTypeChoiceActivity.class).putExtra("flag", 1), app().getString(R.string.choice_month_text));
    }
}
