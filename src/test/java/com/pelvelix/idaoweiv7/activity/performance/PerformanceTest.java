package com.pelvelix.idaoweiv7.activity.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;
import com.pelvelix.idaoweiv7.util.AppUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

public class PerformanceTest extends AccountTestBase {

    /** Li Ming's May score notice, as the performance card opens it. */
    private static Activity info() {
        Activity info = open(to(PerformanceInfoActivity.class, "data_id", "801"));
        answered("info");
        return info;
    }

    @Test
    @Config(qualifiers = "h1000dp") // the rows under the screen's controls need a taller screen
    public void listShowsTheMonthsRulesAndOpensAMembersScore() {
        Activity list = open(PerformanceListActivity.class);
        BackendServer.Request sent = answered("u2mByRule");
        assertEquals(AppUtils.getYearMonth(), sent.params.get("date"));
        assertEquals("1", sent.params.get("type"));
        assertEquals("-1", sent.params.get("groupId"));
        shows(list, "Sales staff", "Service staff", "Li Ming", "92.5");

        tapText(list, "Wang Fang");
        Activity info = next(list);
        assertTrue(info instanceof PerformanceInfoActivity);
        assertEquals("802", info.getIntent().getStringExtra("data_id"));
    }

    @Test
    public void infoShowsTheScoreAndItsParts() {
        Activity info = info();
        assertEquals("801", backend.last("info").params.get("data_id"));
        shows(info, "Li Ming", "92.5", "Daily conduct", "Punctuality", "Sales target", "46000", "Teamwork", "（2）");
    }

    @Test
    public void monthsShowTheChosenMonthsScores() {
        Activity info = info();
        tap(info.findViewById(R.id.performance_info_iv_choice));
        Activity months = next(info);
        tap(months.findViewById(R.id.include_analyse_time_tv_analyse));
        BackendServer.Request sent = answered("u2m");
        assertEquals("1001", sent.params.get("user_id"));
        assertEquals(AppUtils.getYearMonth(), sent.params.get("startmonth"));
        assertEquals(AppUtils.getYearMonth(), sent.params.get("endmonth"));
        shows(months, "Li Ming【Sales】", "2024-04", "2024-05");
    }

    @Test
    public void otherIndicatorTakesTheOwnScore() {
        Activity info = info();
        tapText(info, "Teamwork");
        Activity other = asked(info);
        BackendServer.Request sent = answered("getOtherDetails");
        assertEquals("31", sent.params.get("other_id"));
        assertEquals("801", sent.params.get("data_id"));
        shows(other, "Helps colleagues", "Shares knowledge", "7.5");

        tap(rowOf(other, "Shares knowledge").findViewById(R.id.performance_info_other_indicator_item_ll_self));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_daily_score_et)).setText("4");
        tap(dialog.findViewById(R.id.dialog_daily_score_btn_confirm));
        sent = answered("otherSetScore");
        assertEquals("312", sent.params.get("sub_other_id"));
        assertEquals("4", sent.params.get("score"));
        assertEquals("1", sent.params.get("type"));
    }

    @Test
    public void otherIndicatorScoreAboveTheFullMarkShowsTheMessage() {
        Activity info = info();
        tapText(info, "Teamwork");
        Activity other = asked(info);
        answered("getOtherDetails");
        tap(rowOf(other, "Shares knowledge").findViewById(R.id.performance_info_other_indicator_item_ll_self));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_daily_score_et)).setText("6");
        tap(dialog.findViewById(R.id.dialog_daily_score_btn_confirm));

        assertEquals(other.getString(R.string.dialog_daily_score_notice) + "5" + other.getString(R.string.mins_text), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("otherSetScore"));
    }

    @Test
    public void reviewListsTheCommentsAndSendsOne() {
        Activity info = info();
        tap(info.findViewById(R.id.performance_info_ll_review));
        Activity review = asked(info);
        assertEquals("801", answered("list").params.get("mDataId"));
        shows(review, "Strong month, keep the visits up");

        tap(review.findViewById(R.id.include_topbar_iv_plus));
        assertEquals("Thanks, will do", ((EditText) review.findViewById(R.id.performance_info_review_et_content)).getText().toString());
        ((EditText) review.findViewById(R.id.performance_info_review_et_content)).setText("Thanks, the new visits are booked");
        tap(review.findViewById(R.id.performance_info_review_btn_review));
        BackendServer.Request sent = answered("addOrUpdate");
        assertEquals("801", sent.params.get("mDataId"));
        assertEquals("Thanks, the new visits are booked", sent.params.get("content"));

        review.onBackPressed();
        assertEquals(2, shadowOf(review).getResultIntent().getIntExtra("size", 0));
    }

    @Test
    public void choiceOfTheUnqualifiedReloadsTheList() {
        Activity list = open(PerformanceListActivity.class);
        answered("u2mByRule");
        backend.clear();
        tap(list.findViewById(R.id.performance_list_iv_choice));
        Activity choice = asked(list);
        tap(choice.findViewById(R.id.performance_choice_ll_qualified));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.y_date)).setValue(1);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(choice.findViewById(R.id.include_topbar_tv_right_button));
        back(list, choice);

        assertEquals("1", answered("u2mByRule").params.get("pass"));
        String qualified = list.getResources().getStringArray(R.array.performance_list_choice_qualified)[1];
        assertEquals(AppUtils.getYearMonth() + "  " + qualified, ((TextView) list.findViewById(R.id.performance_list_tv_choice)).getText().toString());
    }
}
