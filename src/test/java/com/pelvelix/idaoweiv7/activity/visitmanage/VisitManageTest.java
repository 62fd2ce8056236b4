package com.pelvelix.idaoweiv7.activity.visitmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitPlanMapActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.YearMonth;
import java.util.List;

import stubs.backend.BackendServer;

public class VisitManageTest extends ScreenTestBase {

    /** A logged-in manager standing near the first customer. */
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

    private static void confirmDate() {
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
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

    /** The first shown text view with exactly this text. */
    private static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView withText(Activity screen, String text) {
        TextView found = withText(screen.getWindow().getDecorView(), text);
        assertNotNull(text + " not shown in\n" + texts(screen), found);
        return found;
    }

    /** The visit management module as the main screen's grid opens it, on one of its tabs. */
    private static Activity tab(int tab, Class<? extends Activity> screen) {
        VisitManageActivity manage = open(VisitManageActivity.class, new Intent(app(), VisitManageActivity.class));
        tap(manage.findViewById(tab));
        return manage.getLocalActivityManager().getActivity(screen.getName());
    }

    private static Activity dayVisits() {
        Activity day = tab(R.id.visitmanage_ll_dayvisit, VisitManageDayVisitActivity.class);
        BackendServer.Request asked = answered("getManagerInfo");
        assertEquals(AppUtils.getToday(), asked.params.get("checkin_start_date"));
        return day;
    }

    /** A visit analysis from the analysis menu tab. */
    private static Activity analysis(int entry) {
        Activity menu = tab(R.id.visitmanage_ll_visitanalyse, VisitManageVisistAnalyseChoiceActivity.class);
        tap(menu.findViewById(entry));
        return next(menu);
    }

    /** A customer analysis from the customer analysis menu tab. */
    private static Activity customerAnalysis(int entry) {
        Activity menu = tab(R.id.visitmanage_ll_customeranalyse, VisitManageCustomerAnalyseChoiceActivity.class);
        tap(menu.findViewById(entry));
        return next(menu);
    }

    @Test
    public void dayVisitsShowEachPersonsPlansAndVisitsAndOpenTheirVisits() {
        loggedIn();
        Activity day = dayVisits();
        String shown = texts(day);
        assertTrue(shown, shown.contains("Li Ming"));
        assertTrue(shown, shown.contains("1/2"));
        assertTrue(shown, shown.contains("Blue River Trading"));

        tap(withText(day, "1/2"));
        Intent asked = shadowOf(day).peekNextStartedActivity();
        assertEquals(0, asked.getIntExtra("flag", -1));
        Activity info = next(day);
        assertTrue(info instanceof VisitManageVisitInfoActivity);
        BackendServer.Request records = answered("findDetail");
        assertEquals("1001", records.params.get("visit_user_id"));
        assertTrue(texts(info), texts(info).contains("Present spring price list"));
    }

    @Test
    public void dayVisitsOfAChosenDay() {
        loggedIn();
        Activity day = dayVisits();
        tap(day.findViewById(R.id.visitmanage_dayvisit_iv_choice));
        ShadowActivity.IntentForResult asked = shadowOf(day).getNextStartedActivityForResult();
        Activity choice = open(VisitManageDayVisistChoiceActivity.class, asked.intent);
        tap(choice.findViewById(R.id.visitmanage_dayvisit_choice_tv_time));
        confirmDate();
        assertTrue(choice.isFinishing());

        backend.clear();
        shadowOf(day).receiveResult(asked.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertEquals(AppUtils.getToday(), answered("getManagerInfo").params.get("checkin_start_date"));
    }

    @Test
    public void visitMapShowsTheCustomersVisitsOfTheDay() {
        loggedIn();
        Activity day = dayVisits();
        ((ListView) day.findViewById(R.id.visitmanage_dayvisit_item_listview)).performItemClick(null, 0, 0);
        Activity map = next(day);
        assertTrue(map instanceof VisitManageVisitMapActivity);
        BackendServer.Request stats = answered("queryVisitHead");
        assertEquals("5001", stats.params.get("customer_id"));
        assertEquals("1001", stats.params.get("visit_user_id"));
        assertEquals(AppUtils.getToday(), answered("getVisitInfoByUserAndDate").params.get("checkin_date"));
        String shown = texts(map);
        assertTrue(shown, shown.contains("Sunrise Foods Co."));
        assertTrue(shown, shown.contains("2 h 10 min"));

        tap(map.findViewById(R.id.visitmanage_visitmap_tv_right_button));
        Intent customer = shadowOf(map).getNextStartedActivity();
        assertEquals(CustomerInfoActivity.class.getName(), customer.getComponent().getClassName());
        assertEquals("5001", customer.getStringExtra("customerid"));
    }

    @Test
    public void personVisitsListTheirDaysAndOpenADay() {
        loggedIn();
        // as the person picker of the day visit filter opens it
        Activity person = open(VisitManagePersonVisitActivity.class, new Intent(app(), VisitManagePersonVisitActivity.class)
                .putExtra("userid", "1002").putExtra("name", "Wang Fang").putExtra("title", "Sales").putExtra("photo", ""));
        BackendServer.Request asked = answered("getInfoByUser");
        assertEquals("1002", asked.params.get("user_id"));
        assertEquals("2", asked.params.get("get_type"));
        assertTrue(texts(person), texts(person).contains("Green Valley Farm"));

        tap(person.findViewById(R.id.visitmanage_personvisit_item_ll_content));
        Intent day = shadowOf(person).getNextStartedActivity();
        assertEquals(VisitManageVisitInfoActivity.class.getName(), day.getComponent().getClassName());
        assertEquals("1002", day.getStringExtra("userid"));
        assertEquals("2024-05-06", day.getStringExtra("date"));
    }

    @Test
    public void quickLookCountsAPersonsVisitsByDay() {
        loggedIn();
        Activity day = dayVisits();
        tap(day.findViewById(R.id.visitmanage_dayvisit_item_ll_quicklook));
        Activity quick = next(day);
        assertTrue(quick instanceof VisitManageQuickLookActivity);
        BackendServer.Request asked = answered("queryVisitHead");
        assertEquals("1001", asked.params.get("visit_user_id"));
        // this month's total above the days
        assertTrue(texts(quick), texts(quick).contains(YearMonth.now().toString() + "\n3\n"));

        ((ListView) quick.findViewById(R.id.visitmanage_quicklook_listview)).performItemClick(null, 2, 0);
        Intent info = shadowOf(quick).getNextStartedActivity();
        assertEquals("2024-05-06", info.getStringExtra("date"));
        assertEquals("1001", info.getStringExtra("userid"));
    }

    @Test
    public void visitPlansOfEveryoneAreFilteredByDayAndShownOnTheMap() {
        loggedIn();
        Activity plans = tab(R.id.visitmanage_ll_plan, VisitManageVisistPlanActivity.class);
        BackendServer.Request all = answered("plan.do", "find");
        assertEquals("-1", all.params.get("user_id"));
        assertTrue(texts(plans), texts(plans).contains("Show the new sauces"));

        tap(plans.findViewById(R.id.visitmanage_visitplan_iv_choice));
        ShadowActivity.IntentForResult asked = shadowOf(plans).getNextStartedActivityForResult();
        Activity choice = open(VisitManageVisitPlanChoiceActivity.class, asked.intent);
        tap(choice.findViewById(R.id.visitmanage_visitplan_choice_tv_time));
        confirmDate();
        backend.clear();
        shadowOf(plans).receiveResult(asked.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        BackendServer.Request day = answered("plan.do", "find");
        assertEquals(AppUtils.getToday(), day.params.get("start_date"));
        assertEquals(AppUtils.getToday(), day.params.get("end_date"));

        ((ListView) plans.findViewById(R.id.visitmanage_visitplan_list_item_item_listview)).performItemClick(null, 0, 0);
        Intent map = shadowOf(plans).getNextStartedActivity();
        assertEquals(VisitPlanMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(1, map.getIntExtra("flag", 0));
    }

    @Test
    public void visitsByActivityOpenTheRecordsOfOneActivity() {
        loggedIn();
        Activity analysis = analysis(R.id.visitmanage_visit_analyse_choice_tv_reson_count);
        tap(analysis.findViewById(R.id.include_analyse_time_tv_analyse));
        BackendServer.Request report = answered("visitActivity");
        assertEquals(AppUtils.getToday(), report.params.get("end_date"));

        tap(withText(analysis, "3"));
        Activity records = next(analysis);
        assertTrue(records instanceof VisitManageVisitByActivityAnalyseResultActivity);
        BackendServer.Request asked = answered("findDetail");
        assertEquals("31", asked.params.get("activity_id"));
        assertEquals("2001", asked.params.get("group_id"));
        assertTrue(texts(records), texts(records).contains("Sunrise Foods Co."));
    }

    @Test
    public void visitDurationOfAPersonIsAnalysed() {
        loggedIn();
        Activity analysis = analysis(R.id.visitmanage_visit_analyse_choice_tv_time_interval);
        tap(analysis.findViewById(R.id.include_analyse_time_tv_analyse));
        assertEquals("2", answered("vvisit").params.get("type"));

        tap(withText(analysis, "Li Ming[Sales]"));
        Activity duration = next(analysis);
        assertTrue(duration instanceof VisitManageVisitByPersonDurtionAnalyseActivity);
        BackendServer.Request asked = answered("vvisit");
        assertEquals("3", asked.params.get("type"));
        assertEquals("1001", asked.params.get("user_id"));
        assertTrue(texts(duration), texts(duration).contains("1 h 20 min"));
    }

    @Test
    public void outdoorDaysPerPersonAndTheirDays() {
        loggedIn();
        Activity outdoor = analysis(R.id.visitmanage_visit_analyse_choice_ll_outdoor_days);
        tap(outdoor.findViewById(R.id.include_analyse_time_tv_analyse));
        assertEquals("0", answered("queryVisitDay").params.get("group_id"));
        assertTrue(texts(outdoor), texts(outdoor).contains("Li Ming\n[Sales]"));

        ListView rows = outdoor.findViewById(R.id.visitmanage_visit_outdoor_days_analyse_listview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((GridView) rows.getChildAt(1).findViewById(R.id.planmanage_analyse_item_gridview)).performItemClick(null, 1, 0);
        Activity days = next(outdoor);
        assertEquals("1001", answered("visitDayDetail").params.get("user_id"));
        assertTrue(texts(days), texts(days).contains("2024-05-03"));
    }

    @Test
    public void customersVisitedInAWeekAreCountedAndListed() {
        loggedIn();
        Activity week = customerAnalysis(R.id.visitmanage_customer_analyse_choice_tv_week);
        tap(week.findViewById(R.id.include_analyse_time_tv_analyse));
        BackendServer.Request report = answered("vcustomer");
        assertEquals("1", report.params.get("type"));
        assertEquals(AppUtils.getDateDaysAgo(6, AppUtils.getToday()), report.params.get("start_date"));

        ListView rows = week.findViewById(R.id.visitmanage_customer_analyse_listview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((GridView) rows.getChildAt(1).findViewById(R.id.planmanage_analyse_item_gridview)).performItemClick(null, 4, 0);
        Activity customers = next(week);
        assertTrue(customers instanceof VisitManageCustomerAnalyseShowActivity);
        assertEquals("2", answered("queryCusByCheckinNum").params.get("checkin_num"));
        waitUntil(() -> texts(customers).contains("Sunrise Foods Co."));
    }

    @Test
    public void aWeekAnalysisShorterThanAWeekIsRefused() {
        loggedIn();
        Activity week = customerAnalysis(R.id.visitmanage_customer_analyse_choice_tv_week);
        tap(week.findViewById(R.id.include_analyse_time_ll_startdate));
        confirmDate();
        tap(week.findViewById(R.id.include_analyse_time_tv_analyse));
        assertEquals(week.getString(R.string.visitmanage_customeranalyse_by_week_notice), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("vcustomer"));
    }

    @Test
    public void customersVisitedAroundMeAreAskedForTheShownArea() {
        session();
        Activity map = customerAnalysis(R.id.visitmanage_customer_analyse_choice_tv_map);
        assertTrue(map instanceof VisitManageCustomerOnMapActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        BackendServer.Request asked = answered("findVisitCustomer");
        assertEquals(AppUtils.getToday(), asked.params.get("visit_start_date"));
        // the area the map shows around my position
        double lat1 = Double.parseDouble(asked.params.get("lat1"));
        double lat2 = Double.parseDouble(asked.params.get("lat2"));
        double lng1 = Double.parseDouble(asked.params.get("lng1"));
        double lng2 = Double.parseDouble(asked.params.get("lng2"));
        assertTrue(asked.params.toString(), lat1 < lat2 && lng1 < lng2);
        assertTrue(asked.params.toString(), Math.abs((lat1 + lat2) / 2 - 31.2243) < 0.02 && Math.abs((lng1 + lng2) / 2 - 121.4760) < 0.02);
    }

    @Test
    public void customerLocationChangesAreListedAndShownOnTheMap() {
        loggedIn();
        Activity records = customerAnalysis(R.id.visitmanage_customer_analyse_choice_tv_record);
        assertTrue(records instanceof CustomerLocationMotifyRecordActivity);
        assertEquals("3", answered("backup.do", "find").params.get("type"));
        assertTrue(texts(records), texts(records).contains("Sunrise Foods Co."));

        ((ListView) records.findViewById(R.id.visitrecord_item_listview)).performItemClick(null, 0, 0);
        Activity map = next(records);
        assertTrue(map instanceof CustomerLocationMotifyRecordMapActivity);
        assertEquals("5001", answered("getChangeList").params.get("obj_id"));
    }

    @Test
    public void everyScreenOpens() {
        session();
        openEach(
                intent(VisitManageActivity.class).putExtra("flag", 0), "Show the new sauces",
                intent(VisitManageActivity.class).putExtra("flag", 1), app().getString(R.string.visitmanage_visitanalyse),
                intent(VisitManageActivity.class).putExtra("flag", 2), app().getString(R.string.customer_analyse_title),
                intent(VisitManageActivity.class).putExtra("flag", 3), "Show the new sauces",
                intent(CustomerLocationMotifyRecordChoiceActivity.class), app().getString(R.string.choice_title),
                intent(VisitManageCustomerAnalyseChoiceActivity.class), app().getString(R.string.customer_analyse_title),
                intent(VisitManageQuickLookActivity.class), "Wang Fang",
                intent(VisitManageVisistAnalyseChoiceActivity.class), app().getString(R.string.visitmanage_visitanalyse),
                intent(VisitManageCustomerOnMapChoiceActivity.class).putExtra("startDate", "2024-05-06").putExtra("endDate", "2024-05-06")
                        .putExtra("choiceId", "-1").putExtra("choiceFlag", 0), app().getString(R.string.choice_title),
                intent(VisitManageDayVisitActivity.class).putExtra("flag", 1), "Show the new sauces",
                intent(VisitManageVisitInfoActivity.class).putExtra("flag", 1).putExtra("choiceData", "2").putExtra("choiceDataName", "30-60 min"),
                "Present spring price list",
                intent(VisitManageVisitInfoActivity.class).putExtra("flag", 4), "Present spring price list");
    }

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(app(), screen);
    }
}
