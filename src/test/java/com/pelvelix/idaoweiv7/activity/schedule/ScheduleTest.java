package com.pelvelix.idaoweiv7.activity.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.plan.WorkTestBase;
import com.pelvelix.idaoweiv7.ncalendar.calendar.NCalendar;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDateTime;
import java.time.ZoneId;

import stubs.backend.BackendServer;

public class ScheduleTest extends WorkTestBase {

    /** The schedule as the module grid opens it, its calendar on Friday 2024-03-15. */
    private static ScheduleActivity schedule() {
        session();
        DateTimeUtils.setCurrentMillisFixed(LocalDateTime.of(2024, 3, 15, 10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        return open(ScheduleActivity.class);
    }

    @After
    public void releaseCalendarClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** The user taps a day of the month the calendar shows (weeks start on Sunday). */
    private static void tapDay(NCalendar calendar, int row, int column) {
        float density = calendar.getResources().getDisplayMetrics().density;
        float x = calendar.getWidth() / 7f * (column + 0.5f);
        float y = 30 * density + 44 * density * (row + 0.5f);
        long time = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitUntil(() -> true);
    }

    @Test
    public void calendarShowsTheSelectedDaysPlansTasksAndVisits() {
        ScheduleActivity schedule = schedule();
        BackendServer.Request plans = answered("list", "type", "0");
        assertEquals("2024-03-01", plans.params.get("startdate"));
        assertEquals("2024-03-31", plans.params.get("enddate"));
        assertEquals("c1001", plans.params.get("oids"));
        assertEquals("1001", answered("list", "type", "1").params.get("oids"));
        assertEquals("2024-03-01", answered("getList").params.get("start_date"));

        assertEquals("（1）", ((TextView) schedule.findViewById(R.id.schedule_tv_plan_count)).getText().toString());
        assertEquals("（1）", ((TextView) schedule.findViewById(R.id.schedule_tv_visitplan_count)).getText().toString());
        assertEquals(View.GONE, schedule.findViewById(R.id.schedule_ll_task).getVisibility());
        assertTrue(shown(schedule).contains("Sunrise Foods Co."));

        // Wednesday 2024-03-20: the fourth week of the month's page, which starts on 25 February
        backend.clear();
        tapDay(schedule.findViewById(R.id.schedule_ncalendar), 3, 3);
        assertTrue(backend.requests().isEmpty());
        assertEquals(View.GONE, schedule.findViewById(R.id.schedule_ll_plan).getVisibility());
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.schedule_ll_task).getVisibility());
        assertTrue(shown(schedule).contains("Send the signed contract to Sunrise Foods"));
    }

    @Test
    public void groupChoiceShowsTheChosenGroupsFirstMember() {
        ScheduleActivity schedule = schedule();
        answered("getTree");
        tap(schedule.findViewById(R.id.schedule_tv_team));
        assertTrue(shown(schedule).contains("Wang Fang"));

        tap(schedule.findViewById(R.id.schedule_iv_choice));
        ShadowActivity.IntentForResult asked = asked(schedule);
        assertEquals(ScheduleSelectGroupActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity groups = open(asked.intent);
        assertTrue(shown(groups).contains("Key accounts"));
        backend.clear();
        shadowOf((ListView) groups.findViewById(R.id.schedule_select_group_listview)).performItemClick(2);
        assertEquals(11, shadowOf(groups).getResultCode());
        back(schedule, asked, groups);

        assertEquals("c1003", answered("list", "type", "0").params.get("oids"));
        assertEquals("1003", answered("list", "type", "1").params.get("oids"));
        assertEquals("1003", answered("getList").params.get("user_id"));
    }
}
