package com.pelvelix.idaoweiv7.activity.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.plan.WorkTestBase;
import com.pelvelix.idaoweiv7.activity.setting.DraftsListActivity;
import com.pelvelix.idaoweiv7.util.PermissionUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubs.backend.BackendServer;

public class DailyTest extends WorkTestBase {

    /** The daily report module as the module grid opens it, on its daily tab: the report list. */
    private static DailyReportListActivity reports() {
        DailyReportActivity host = open(DailyReportActivity.class);
        tap(host.findViewById(R.id.dailyreport_ll_daily));
        return (DailyReportListActivity) host.getLocalActivityManager().getCurrentActivity();
    }

    /** The summary tab the module opens on. */
    private static DailyReportSummeryActivity summaries() {
        DailyReportActivity host = open(DailyReportActivity.class);
        return (DailyReportSummeryActivity) host.getLocalActivityManager().getCurrentActivity();
    }

    private static ListView list(Activity summaries) {
        return summaries.findViewById(android.R.id.list);
    }

    /** The user picks a day in the date picker that is showing, and confirms. */
    private static void pickDay(int year, int month, int day) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        turn(picker.findViewById(R.id.ymd_year), year);
        turn(picker.findViewById(R.id.ymd_month), month);
        turn(picker.findViewById(R.id.ymd_day), day);
        tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** The week of summaries up to 2024-03-15, as the list choice picks it. */
    private static DailyReportSummeryActivity weekOf15March() {
        DailyReportSummeryActivity summaries = summaries();
        answered("daily.do", "list");
        tap(summaries.findViewById(R.id.include_topbar_iv_choice));
        ShadowActivity.IntentForResult asked = asked(summaries);
        Activity choice = open(asked.intent);
        tap(choice.findViewById(R.id.dailyreport_summery_list_choice_tv_time));
        pickDay(2024, 3, 15);
        backend.clear();
        back(summaries, asked, choice);
        return summaries;
    }

    @Test
    public void listShowsTheDaysReportsNewestFirst() {
        session();
        DailyReportListActivity reports = reports();
        BackendServer.Request sent = answered("getDailyInfo");
        assertEquals(today(), sent.params.get("date_str"));
        assertEquals("1001", sent.params.get("user_id"));
        assertEquals("c1001", sent.params.get("client_id"));

        ListView rows = reports.findViewById(R.id.dailyreport_list_listview);
        assertTrue(texts(row(rows, 1)).contains("2024-03-15"));
        assertTrue(texts(row(rows, 2)).contains("2024-03-14"));
    }

    @Test
    public void attendanceOfADayOpensTheMapOfItsClockIns() {
        session();
        DailyReportListActivity reports = reports();
        answered("getDailyInfo");
        tap(row(reports.findViewById(R.id.dailyreport_list_listview), 1).findViewById(R.id.daily_item_ll_attendance));

        Intent mapIntent = shadowOf(reports).getNextStartedActivity();
        assertEquals(AttendanceMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        assertEquals(31.2350, mapIntent.getDoubleExtra("on_bd_latitude", 0), 1e-6);
        Activity map = open(mapIntent);
        assertTrue(texts(map).contains("5 Century Avenue, Shanghai"));
    }

    @Test
    public void choicePicksTheDayTheListShows() {
        session();
        DailyReportListActivity reports = reports();
        answered("getDailyInfo");
        tap(reports.findViewById(R.id.include_topbar_iv_choice));
        ShadowActivity.IntentForResult asked = asked(reports);
        Activity choice = open(asked.intent);
        tap(choice.findViewById(R.id.dailychoice_tv_time));
        pickDay(2024, 3, 14);
        assertEquals(11, shadowOf(choice).getResultCode());
        backend.clear();
        back(reports, asked, choice);

        assertEquals("2024-03-14", answered("getDailyInfo").params.get("date_str"));
    }

    @Test
    public void scoreListsTheMonthsScoresAndADayOpensItsReports() {
        session();
        DailyReportListActivity reports = reports();
        answered("getDailyInfo");
        tap(reports.findViewById(R.id.include_topbar_iv_choice));
        ShadowActivity.IntentForResult asked = asked(reports);
        Activity choice = open(asked.intent);
        tap(choice.findViewById(R.id.dailychoice_tv_score));
        Activity score = next(choice);

        String month = today().substring(0, 7);
        BackendServer.Request sent = answered("dailygrade");
        assertEquals("1001", sent.params.get("uid"));
        assertEquals(month, sent.params.get("cond"));
        assertEquals("Total 17.5", ((TextView) score.findViewById(R.id.daily_score_tv_totle)).getText().toString());

        shadowOf((ListView) score.findViewById(R.id.daily_score_listview)).performItemClick(0);
        assertTrue(choice.isFinishing());
        backend.clear();
        back(reports, asked, choice);
        assertEquals(month + "-14", answered("getDailyInfo").params.get("date_str"));
    }

    @Test
    public void summariesListTheWeekAndListChoicePicksAnotherWeek() {
        session();
        DailyReportSummeryActivity summaries = summaries();
        BackendServer.Request sent = answered("daily.do", "list");
        assertEquals(today(), sent.params.get("edate"));
        assertEquals(LocalDate.now().minusDays(6).toString(), sent.params.get("sdate"));

        summaries = weekOf15March();
        sent = answered("daily.do", "list");
        assertEquals("2024-03-09", sent.params.get("sdate"));
        assertEquals("2024-03-15", sent.params.get("edate"));
        assertTrue(texts(row(list(summaries), 2)).contains("Visited Sunrise Foods and agreed the spring prices"));
    }

    @Test
    public void summaryAddSendsTheDaysSummary() {
        session();
        DailyReportSummeryActivity summaries = weekOf15March();
        answered("daily.do", "list");
        tap(row(list(summaries), 1).findViewById(R.id.dailyreport_summery_list_item_ll_add));
        ShadowActivity.IntentForResult asked = asked(summaries);
        assertEquals("2024-03-15", asked.intent.getStringExtra("date"));
        Activity add = open(asked.intent);
        answered("daily.do", "info");

        ((EditText) add.findViewById(R.id.daily_summery_add_et_summery)).setText("Agreed the April delivery dates");
        ((EditText) add.findViewById(R.id.daily_summery_add_et_tommerow_plan)).setText("Call Golden Grain");
        tap(add.findViewById(R.id.include_topbar_tv_right_button));

        BackendServer.Request sent = answered("summary");
        assertEquals("2024-03-15", sent.params.get("dailydate"));
        assertEquals("Agreed the April delivery dates", sent.params.get("dailysummary"));
        assertEquals("Call Golden Grain", sent.params.get("plan"));
        assertEquals(11, shadowOf(add).getResultCode());
    }

    @Test
    public void summaryAddWithNothingFilledShowsTheMessageAndSendsNothing() {
        session();
        Activity add = open(new Intent(app(), DailySummeryAddActivity.class).putExtra("flag", 0).putExtra("date", "2024-03-15"));
        answered("daily.do", "info");
        ((EditText) add.findViewById(R.id.daily_summery_add_et_summery)).setText("   ");
        tap(add.findViewById(R.id.include_topbar_tv_right_button));

        assertEquals(add.getString(R.string.daily_summery_notice_text), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("summary"));
    }

    @Test
    public void aSummaryDraftComesBackAsTyped() {
        session();
        shadowOf((Application) app()).grantPermissions(PermissionUtils.storagePermissions);
        Activity add = open(new Intent(app(), DailySummeryAddActivity.class).putExtra("flag", 0).putExtra("date", "2024-03-15"));
        answered("daily.do", "info");
        ((EditText) add.findViewById(R.id.daily_summery_add_et_summery)).setText("Sold A&B at 5=5 | ok");
        ((EditText) add.findViewById(R.id.daily_summery_add_et_tommerow_plan)).setText("Call Golden Grain");
        add.onBackPressed();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_confirm));

        Activity drafts = open(DraftsListActivity.class);
        shadowOf((ListView) drafts.findViewById(android.R.id.list)).performItemClick(0);
        Activity draft = next(drafts);
        answered("daily.do", "info");
        assertEquals("Sold A&B at 5=5 | ok", ((EditText) draft.findViewById(R.id.daily_summery_add_et_summery)).getText().toString());
        assertEquals("Call Golden Grain", ((EditText) draft.findViewById(R.id.daily_summery_add_et_tommerow_plan)).getText().toString());
    }

    @Test
    public void summaryShareShowsTheSummaryWithTheSharedFields() {
        session();
        DailyReportSummeryActivity summaries = weekOf15March();
        answered("daily.do", "list");
        tap(row(list(summaries), 2).findViewById(R.id.dailyreport_summery_list_item_ll_share));
        Activity share = next(summaries);

        assertEquals("31", answered("get").params.get("code_item_id"));
        String shown = texts(share);
        assertTrue(shown, shown.contains("Li Ming 2024-03-14"));
        assertTrue(shown, shown.contains("Visited Sunrise Foods and agreed the spring prices"));
        assertTrue(shown, shown.contains("Send the price list"));
    }

    @Test
    public void scoringAnotherUsersReportPostsTheChosenScore() {
        session().putString("score_setting", "10");
        // as the daily management's person list opens a colleague's reports
        Activity reports = open(new Intent(app(), DailyReportListActivity.class).putExtra("flag", 1)
                .putExtra("userid", "1002").putExtra("username", "Wang Fang").putExtra("clientid", "c1002"));
        answered("getDailyInfo");
        tap(row(reports.findViewById(R.id.dailyreport_list_listview), 1).findViewById(R.id.daily_item_tv_score));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText score = dialog.findViewById(R.id.dialog_daily_score_et);
        score.requestFocus();
        score.setText("8.5");
        tap(dialog.findViewById(R.id.dialog_daily_score_btn_confirm));

        BackendServer.Request sent = answered("daily.do", "score");
        assertEquals("2024-03-15", sent.params.get("dailydate"));
        assertEquals("1002", sent.params.get("uid"));
        assertEquals("8.5", sent.params.get("s"));
        assertTrue(texts(row(reports.findViewById(R.id.dailyreport_list_listview), 1)).contains("byLi Ming 8.5"));
    }

    @Test
    public void opensEveryScreen() {
        session();
        DailySummeryBean bean = new DailySummeryBean();
        bean.codeitem_id = 31;
        bean.daily_date = "2024-03-14";
        bean.user.name = "Li Ming";
        openEach(
                new Intent(app(), DailyReportActivity.class).putExtra("flag", 2).putExtra("date", "2024-03-14"), app().getString(R.string.summery),
                new Intent(app(), DailyChoiceActivity.class).putExtra("flag", 1).putExtra("userid", "1002").putExtra("username", "Wang Fang"), app().getString(R.string.daily_choice_title),
                new Intent(app(), DailyReportListActivity.class).putExtra("flag", 2).putExtra("userid", "1002").putExtra("clientid", "c1002")
                        .putExtra("username", "Wang Fang").putExtra("choiceDate", "2024-03-14"), app().getString(R.string.daily) + "：Wang Fang",
                new Intent(app(), DailyReportSummeryActivity.class), app().getString(R.string.summery),
                new Intent(app(), DailyScoreActivity.class).putExtra("flag", 2).putExtra("month", "2024-03").putExtra("userid", "1002")
                        .putExtra("clientid", "c1002").putExtra("username", "Wang Fang"), "Total 17.5",
                new Intent(app(), DailySummeryActivity.class).putExtra("uid", "1002").putExtra("flag", 1).putExtra("date", "2024-03-14")
                        .putExtra("position", 0).putExtra("isread", 0), "Offer a volume discount in April",
                new Intent(app(), DailySummeryAddActivity.class).putExtra("flag", 1).putExtra("date", "2024-03-14").putExtra("bean", bean), app().getString(R.string.summery));
    }
}
