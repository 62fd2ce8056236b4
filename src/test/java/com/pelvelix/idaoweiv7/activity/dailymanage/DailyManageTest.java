package com.pelvelix.idaoweiv7.activity.dailymanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.daily.DailyChoiceActivity;
import com.pelvelix.idaoweiv7.activity.daily.DailyReportListActivity;
import com.pelvelix.idaoweiv7.activity.plan.WorkTestBase;
import com.pelvelix.idaoweiv7.util.SerializableMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import stubs.backend.BackendServer;

public class DailyManageTest extends WorkTestBase {

    /** Daily management as the module grid opens it, on one of its tabs; the tab's screen. */
    private static Activity tab(int tab) {
        DailyManageActivity host = open(DailyManageActivity.class);
        if (tab != 0) {
            tap(host.findViewById(tab));
        }
        return host.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void dailyShowsTheGroupsPeopleAndAPersonOpensTheirReports() {
        session();
        Activity daily = tab(R.id.dailymanage_ll_daily);
        assertEquals("2", answered("getTree").params.get("group_type"));
        ListView group = row(daily.findViewById(R.id.dailymanage_daily_listview), 1).findViewById(R.id.daily_depart_personlistview);
        assertTrue(texts(group).contains("Wang Fang"));

        shadowOf(group).performItemClick(1);
        Intent reports = shadowOf(daily).getNextStartedActivity();
        assertEquals(DailyReportListActivity.class.getName(), reports.getComponent().getClassName());
        assertEquals("1002", reports.getStringExtra("userid"));
        open(reports);
        BackendServer.Request sent = answered("getDailyInfo");
        assertEquals("1002", sent.params.get("user_id"));
        assertEquals("c1002", sent.params.get("client_id"));
    }

    @Test
    public void noDailyCountsOpenThePersonsWithoutAttendance() {
        session();
        Activity noDaily = tab(R.id.dailymanage_ll_nodaily);
        BackendServer.Request sent = answered("getHaveNoInfo", "types", "1");
        assertEquals(today(), sent.params.get("date_str"));
        assertEquals("2", ((TextView) noDaily.findViewById(R.id.dailymanage_nodaily_attendance_count)).getText().toString());

        tap(noDaily.findViewById(R.id.dailymanage_nodaily_ll_attendance));
        Activity persons = next(noDaily);
        sent = answered("getHaveNoInfo", "getType", "1");
        assertEquals(today(), sent.params.get("date_str"));
        assertTrue(shown(persons).contains("Wang Fang"));
    }

    @Test
    public void dayScoreListsTodaysScoresAndAPersonOpensTheirReports() {
        session();
        Activity daily = tab(R.id.dailymanage_ll_daily);
        tap(daily.findViewById(R.id.include_topbar_iv_choice));
        Activity choice = next(daily);
        assertTrue(choice instanceof DailyChoiceActivity);
        tap(choice.findViewById(R.id.dailychoice_tv_day_score));
        Activity score = next(choice);

        BackendServer.Request sent = answered("dailygrade");
        assertEquals("-1", sent.params.get("uid"));
        assertEquals(today(), sent.params.get("cond"));
        ListView people = score.findViewById(R.id.dailymanage_score_listview);
        assertTrue(texts(row(people, 0)).contains("Wang Fang"));

        shadowOf(people).performItemClick(1);
        Intent reports = shadowOf(score).getNextStartedActivity();
        assertEquals(DailyReportListActivity.class.getName(), reports.getComponent().getClassName());
        assertEquals("1003", reports.getStringExtra("userid"));
        assertEquals(today(), reports.getStringExtra("choiceDate"));
    }

    @Test
    public void summariesListTheTeamsSummariesAndAnAuthorOpensTheirOwn() {
        session();
        Activity summaries = tab(0);
        BackendServer.Request sent = answered("manage");
        assertEquals(today(), sent.params.get("sdate"));
        assertEquals("2", sent.params.get("group_type"));
        ListView rows = summaries.findViewById(android.R.id.list);
        assertTrue(texts(row(rows, 1)).contains("Closed the Golden Grain order"));

        tap(row(rows, 1).findViewById(R.id.dailymanage_summery_list_item_tv_username));
        Activity own = next(summaries);
        assertTrue(own instanceof DailyManagePersonSummeryListActivity);
        assertEquals("1002", answered("daily.do", "list").params.get("uid"));
        assertTrue(shown(own).contains("Wang Fang"));
    }

    @Test
    public void scoringASummaryOnAPhoneWritingDecimalCommasShowsTheScore() {
        Locale phone = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            session().putString("score_setting", "10");
            Activity summaries = tab(0);
            answered("manage");
            ListView rows = summaries.findViewById(android.R.id.list);
            tap(row(rows, 1).findViewById(R.id.dailymanage_summery_list_item_ll_setscore));
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText score = dialog.findViewById(R.id.dialog_daily_score_et);
            score.requestFocus();
            score.setText("8.5");
            tap(dialog.findViewById(R.id.dialog_daily_score_btn_confirm));

            assertEquals("8.5", answered("daily.do", "score").params.get("s"));
            assertTrue(texts(row(rows, 1)).contains("8.5"));
        } finally {
            Locale.setDefault(phone);
        }
    }

    @Test
    public void opensEveryScreen() {
        session();
        SerializableMap none = new SerializableMap();
        none.setListMap(new HashMap<String, List<Object>>());
        Bundle filters = new Bundle();
        filters.putSerializable("map", none);
        filters.putSerializable("lineMap", none);
        openEach(
                new Intent(app(), DailyManageActivity.class).putExtra("flag", 2), app().getString(R.string.main_find_end),
                new Intent(app(), DailyManageDayScoreActivity.class).putExtra("flag", 1), app().getString(R.string.daily_month_score_totle),
                new Intent(app(), DailyManagePersonSummeryListActivity.class).putExtra("flag", 1).putExtra("isCanscore", 1).putExtra("date", "2024-03-14")
                        .putExtra("id", "1002").putExtra("name", "Wang Fang"), "Wang Fang",
                new Intent(app(), DailyManageSummeryChoiceActivity.class).putExtra("startDate", "2024-03-14").putExtra("endDate", "2024-03-14")
                        .putExtra("choiceId", "").putExtra("choiceName", "").putExtras(filters), app().getString(R.string.choice_title));
    }
}
