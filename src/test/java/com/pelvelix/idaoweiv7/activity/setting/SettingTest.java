package com.pelvelix.idaoweiv7.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;
import com.pelvelix.idaoweiv7.activity.init.LoginActivity;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.DragSortListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.BackendServer;

public class SettingTest extends AccountTestBase {

    private static final String MENU_GROUPS = "[{\"name\":\"Daily work\",\"type\":0,\"list\":["
            + "{\"id\":17,\"name\":\"Customers\",\"type\":1},{\"id\":25,\"name\":\"Visits\",\"type\":1}]},"
            + "{\"name\":\"Sales\",\"type\":0,\"list\":[{\"id\":43,\"name\":\"Chances\",\"type\":1}]},"
            + "{\"name\":\"Mine\",\"type\":1,\"list\":[{\"id\":27,\"name\":\"Notes\",\"type\":1}]}]";

    private static PrefsStore prefs() {
        return new PrefsStore(app(), "IDaoweiV7");
    }

    /** Opens a settings entry from the settings screen, as the main screen's settings button leads there. */
    private static Activity fromSettings(int entry) {
        Activity settings = open(to(SettingActivity.class));
        tap(settings.findViewById(entry));
        return next(settings);
    }

    /** A second tap on a view: its listener takes one tap per half second. */
    private static void tapAgain(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(view);
    }

    /** Taps a row of a recycler view as a finger does. */
    private static void touch(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selfInfoShowsTheUserAndOpensThePayslipsAfterTheSalaryPassword() {
        prefs().putInt("u_type", 1);
        prefs().putString("groupname", "Sales team");
        Activity self = fromSettings(R.id.setting_ll_selfinfo);
        assertTrue(self instanceof SelfInfoActivity);
        shows(self, "Li Ming", "Sales team");

        tap(self.findViewById(R.id.selfinfo_tv_salary));
        assertEquals("1001", answered("get").params.get("user_id"));
        Dialog password = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, password.findViewById(R.id.salary_et_pass).getVisibility());
        ((EditText) password.findViewById(R.id.salary_et_pass_confirm)).setText("pay-2024");
        tap(password.findViewById(R.id.salary_btn_confirm));

        BackendServer.Request check = answered("checkPassword");
        assertEquals("1001", check.params.get("userId"));
        assertEquals("pay-2024", check.params.get("pwd"));
        assertTrue(next(self) instanceof SalaryListActivity);
    }

    @Test
    public void changingThePasswordSendsItAndLogsOut() {
        Activity change = fromSettings(R.id.setting_tv_motify_password);
        assertTrue(change instanceof MotifyPasswordActivity);
        ((EditText) change.findViewById(R.id.motifypassword_et_currunt_password)).setText("demo");
        ((EditText) change.findViewById(R.id.motifypassword_et_new_password)).setText("spring2024x");
        ((EditText) change.findViewById(R.id.motifypassword_et_confirm_password)).setText("spring2024x");
        tap(change.findViewById(R.id.include_topbar_tv_right_button));

        BackendServer.Request reset = answered("resetpwd");
        assertEquals("spring2024x", reset.params.get("password"));
        assertEquals("demo", reset.params.get("oldpassword"));
        assertEquals("spring2024x", prefs().getString("PASSWORD"));
        assertEquals(0, prefs().getInt("isLoginIn"));
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewPasswordBreakingARuleShowsWhy() {
        Activity change = open(to(MotifyPasswordActivity.class));
        EditText current = change.findViewById(R.id.motifypassword_et_currunt_password);
        EditText fresh = change.findViewById(R.id.motifypassword_et_new_password);
        View confirm = change.findViewById(R.id.include_topbar_tv_right_button);

        tap(confirm);
        assertEquals(change.getString(R.string.motifypassword_currunt_password_error1), ShadowToast.getTextOfLatestToast());
        current.setText("wrong");
        tapAgain(confirm);
        assertEquals(change.getString(R.string.motifypassword_currunt_password_error2), ShadowToast.getTextOfLatestToast());
        current.setText("demo");
        fresh.setText("demo1");
        tapAgain(confirm);
        assertEquals(change.getString(R.string.motifypassword_new_password_erro4), ShadowToast.getTextOfLatestToast());
        fresh.setText("12345678");
        tapAgain(confirm);
        assertEquals(change.getString(R.string.motifypassword_new_password_erro5), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("resetpwd"));
    }

    @Test
    public void notifySettingsTurnDoNotDisturbAndBirthdaysOnAndOff() {
        prefs().putInt("u_type", 1);
        prefs().putInt("clocknotifyflag", 1);
        Activity notify = fromSettings(R.id.setting_tv_notify_setting);
        assertTrue(notify instanceof NotifySettingActivity);
        assertEquals(View.GONE, notify.findViewById(R.id.notify_setting_ll_new_message_time).getVisibility());

        tap(notify.findViewById(R.id.notify_setting_sb_new_message));
        assertEquals(1, prefs().getInt("messagenotifyflag"));
        assertEquals(2300, prefs().getInt("messagenotifystime"));
        assertEquals(800, prefs().getInt("messagenotifyetime"));
        shows(notify, "23:00", "08:00");

        tap(notify.findViewById(R.id.notify_setting_sb_birthday));
        assertEquals(1, prefs().getInt("birthday_notify"));
        tap(notify.findViewById(R.id.notify_setting_sb_clock));
        assertEquals(0, prefs().getInt("clocknotifyflag"));
    }

    @Test
    public void shakeSettingKeepsTheChosenAction() {
        Activity shake = fromSettings(R.id.setting_tv_shake_setting);
        assertTrue(shake instanceof ShakeSettingActivity);
        assertEquals(View.VISIBLE, shake.findViewById(R.id.shake_setting_iv_note).getVisibility());

        tap(shake.findViewById(R.id.shake_setting_ll_visit));
        assertEquals(4, prefs().getInt("shakeflag"));
        assertEquals(View.VISIBLE, shake.findViewById(R.id.shake_setting_iv_visit).getVisibility());
        assertEquals(View.GONE, shake.findViewById(R.id.shake_setting_iv_note).getVisibility());
        // the codes do not follow the rows: "new leave" is 7, after "new contact" (8)
        tap(shake.findViewById(R.id.shake_setting_ll_stop));
        assertEquals(7, prefs().getInt("shakeflag"));
    }

    @Test
    public void mainViewSettingsSaveTheStartPageAndTheLayout() {
        Activity main = fromSettings(R.id.setting_tv_main_setting);
        assertTrue(main instanceof MainViewSettingActivity);
        tap(main.findViewById(R.id.setting_ll_show_card));
        BackendServer.Request set = answered("set");
        assertEquals("34", set.params.get("stype"));
        assertEquals("2", set.params.get("remark"));
        assertEquals(2, prefs().getInt("startUpSetTab"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.setting_iv_show_card).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.setting_iv_show_model).getVisibility());

        tap(main.findViewById(R.id.setting_tv_mainview_setting));
        Activity layout = next(main);
        assertTrue(layout instanceof AppViewActivity);
        tap(layout.findViewById(R.id.appview_rel_listview));
        assertEquals(1, prefs().getInt("mainviewflag"));
        assertEquals(View.VISIBLE, layout.findViewById(R.id.appview_iv_listview).getVisibility());
    }

    @Test
    public void groupSortSavesTheGroupsInTheDraggedOrder() {
        prefs().putString("menuGroup", MENU_GROUPS);
        Activity main = open(to(MainViewSettingActivity.class));
        tap(main.findViewById(R.id.setting_tv_maingroup_sort));
        Activity sort = next(main);
        shows(sort, "Daily work", "Sales", "Mine");

        ((DragSortListView.DropListener) sort).drop(0, 2); // "Daily work" dragged to the end
        tap(sort.findViewById(R.id.include_topbar_tv_right_button));
        BackendServer.Request set = answered("set");
        assertEquals("79", set.params.get("stype"));
        String remark = set.params.get("remark");
        assertTrue(remark, remark.indexOf("Sales") < remark.indexOf("Mine") && remark.indexOf("Mine") < remark.indexOf("Daily work"));
        assertTrue(prefs().getString("menuGroup").indexOf("Mine") < prefs().getString("menuGroup").indexOf("Daily work"));
        assertTrue(sort.isFinishing());
    }

    @Test
    public void moduleSortRenamesAModuleAndSavesTheMenu() {
        prefs().putString("menuGroup", MENU_GROUPS);
        Activity main = open(to(MainViewSettingActivity.class));
        tap(main.findViewById(R.id.setting_tv_mainmodel_order_sort));
        Activity sort = next(main);
        shows(sort, "Daily work", "Customers", "Visits");

        RecyclerView modules = sort.findViewById(R.id.main_model_group_order_sort_recyclerview);
        touch(modules, rowOf(sort, "Visits"));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_motify_modelname_et)).setText("");
        tap(rename.findViewById(R.id.dialog_motify_modelname_confirm));
        assertEquals(sort.getString(R.string.setting_mainmodel_order_sort_set_name_empty_text), ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.dialog_motify_modelname_et)).setText("Customer visits");
        tapAgain(rename.findViewById(R.id.dialog_motify_modelname_confirm));
        shows(sort, "Customer visits");

        tap(sort.findViewById(R.id.include_topbar_tv_right_button));
        String remark = answered("set").params.get("remark");
        assertTrue(remark, remark.contains("\"Customer visits\""));
        assertTrue(prefs().getString("menuGroup").contains("Customer visits"));
        assertTrue(sort.isFinishing());
    }
}
