package com.pelvelix.idaoweiv7.activity.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.customer.CustomerActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlansActivity;
import com.pelvelix.idaoweiv7.activity.privatemodel.PrivateModelsListActivity;
import com.pelvelix.idaoweiv7.activity.setting.MainModelGroupOrderSortActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

public class MainScreenTest extends ScreenTestBase {

    @Before
    public void here() {
        System.setProperty("baidu.location", "31.2304,121.4737,1 Century Ave");
    }

    @After
    public void nowhere() {
        System.clearProperty("baidu.location");
        // closed, so answers still on their way find no screen in the next test
        if (mainActivity != null) {
            close(mainActivity);
        }
    }

    private Activity mainActivity;

    /** Ends a screen the way Android does when it is closed. */
    static void close(Activity screen) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnDestroy(screen);
    }

    private Activity mainScreen() {
        LoginActivity login = open(LoginActivity.class);
        // the server's notice shows first; its request's end cancels the screen's requests
        answered("");
        waitUntil(() -> login.findViewById(R.id.login_ll_tips).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.login_et_username)).setText("demo");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("secret");
        login.findViewById(R.id.login_tv_login).performClick();
        answered("login");
        mainActivity = opened(login);
        return mainActivity;
    }

    /** The screen opened once the stand-in's answer has been handled. */
    private static Activity opened(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    @Test
    public void everyCardShowsTheStandInsData() {
        Activity main = mainScreen();
        RecyclerView cards = main.findViewById(R.id.main_card_list);
        // the visit and delivery cards ask for their lists once the location is known
        waitUntil(() -> texts(main).contains("DN240506002") && texts(main).contains("Huaxin Hardware")
                && texts(main).contains("Hardware prices steady in May") && texts(main).contains("Quarterly sales meeting") && answersIn());

        Object[][] shown = {{13, "1 Century Ave"}, {15, "New note"}, {14, "After-sales"},
                {17, "5"}, {18, "6"}, {33, "14"}, {1, "9820.00"}, {2, "7315.00"}, {3, "8740.00"}, {16, "2480.00"},
                {34, "9630.00"}, {4, "37"}, {8, "19"}, {6, "9480.00"}, {41, "7640.00"}, {7, "40"},
                {9, "Ruifeng Trading"}, {10, "DN240506001"}, {11, "Warehouse shelving"}, {12, "New shelving standard published"},
                {35, "7"}, {36, "92.5"}, {37, "Quarterly sales meeting"}, {39, "4"}, {40, "5"}, {42, "8"}, {43, "7"},
                {44, main.getString(R.string.sales_progress)}};
        Set<Integer> kinds = new HashSet<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            int kind = cards.getAdapter().getItemViewType(cards.getChildAdapterPosition(card));
            kinds.add(kind);
            for (Object[] expected : shown) {
                if ((Integer) expected[0] == kind) {
                    assertTrue(kind + " shows " + expected[1] + " in " + texts(card), texts(card).contains((String) expected[1]));
                }
            }
            if (kind == 13) {
                // the clock shows the server's time
                assertTrue(((TextView) card.findViewById(R.id.main_card_attendance_clock_tv_time)).getText().toString().matches("\\d\\d:\\d\\d"));
            }
            if (kind == 5) {
                // the funnel chart is drawn by the page from the report's data
                WebView chart = card.findViewById(R.id.main_card_sales_funnel_webview);
                assertTrue(shadowOf(chart).getLastLoadedUrl().contains("Negotiation"));
            }
        }
        assertEquals(29, kinds.size());
    }

    @Test
    @Config(qualifiers = "h1000dp") // the rows under the screen's controls need a taller screen
    public void eachModuleOfTheGridOpensItsHomeScreen() {
        Activity main = mainScreen();
        main.findViewById(R.id.main_iv_model).performClick();
        RecyclerView groups = main.findViewById(R.id.main_model_list);
        waitUntil(() -> groups.getAdapter().getItemCount() == 5);

        Set<String> screens = new HashSet<>();
        int modules = 0;
        for (int g = 0; g < groups.getAdapter().getItemCount(); g++) {
            groups.scrollToPosition(g);
            int group = g;
            waitUntil(() -> groups.findViewHolderForAdapterPosition(group) != null);
            MyGridView grid = groups.findViewHolderForAdapterPosition(g).itemView.findViewById(R.id.main_model_group_item_gridview);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                Intent started = shadowOf(main).getNextStartedActivity();
                assertNotNull(app().getPackageManager().resolveActivity(started, 0));
                screens.add(started.getComponent().getClassName());
                if (started.getComponent().getClassName().equals(GuaranteeActivity.class.getName())) {
                    assertEquals("12", started.getStringExtra("procedure_id"));
                }
                if (started.getComponent().getClassName().equals(PrivateModelsListActivity.class.getName())) {
                    assertEquals(12, started.getIntExtra("module_id", 0));
                    assertEquals("Equipment", started.getStringExtra("module_name"));
                }
                modules++;
            }
        }
        assertEquals(58, modules);
        assertEquals(58, screens.size());
        assertTrue(screens.contains(CustomerActivity.class.getName()));
    }

    @Test
    public void theModuleOrderSavedKeepsEveryGroupOfTheLogin() throws Exception {
        mainScreen();
        Activity sort = open(MainModelGroupOrderSortActivity.class);
        sort.findViewById(R.id.include_topbar_tv_right_button).performClick();
        JSONArray saved = new JSONObject(answered("set").params.get("remark")).getJSONArray("list");
        assertEquals(5, saved.length());
    }

    @Test
    @Config(qualifiers = "h1000dp") // the rows under the screen's controls need a taller screen
    public void theModulesShownAsAListOpenToo() {
        Activity main = mainScreen();
        // the list view chosen in the settings
        new PrefsStore(main, "IDaoweiV7").putInt("mainviewflag", 1);
        main.findViewById(R.id.main_iv_model).performClick();
        RecyclerView groups = main.findViewById(R.id.main_model_list);
        waitUntil(() -> groups.findViewHolderForAdapterPosition(0) != null);

        MyListView list = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_model_group_item_listview);
        assertEquals(View.VISIBLE, ((View) list.getParent()).getVisibility());
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(PlansActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServerNoticeOpensInTheSystemMessages() {
        Activity main = mainScreen();
        String notice = "The server will be updated tonight from 23:00 to 23:30.";
        waitUntil(() -> texts(main).contains(notice));
        main.findViewById(R.id.main_tv_tips).performClick();

        Activity messages = next(main);
        assertTrue(messages instanceof SystemMessageActivity);
        waitUntil(() -> texts(messages).contains(notice));
    }

    @Test
    public void aKeptNoteWithoutTextIsSentWhenTheMainScreenOpens() throws Exception {
        loggedIn();
        // a note an earlier start could not send: its time, no text and no files
        File notes = new File(FileUtils.getNotePath("1001"));
        notes.getParentFile().mkdirs();
        Files.write(notes.toPath(), "2024-05-08 10:30,,,,,,,,||||".getBytes("UTF-8"));
        open(MainActivity.class);

        assertEquals("4", answered("add").params.get("record_type"));
    }
}
