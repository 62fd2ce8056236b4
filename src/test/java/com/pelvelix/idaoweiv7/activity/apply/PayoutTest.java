package com.pelvelix.idaoweiv7.activity.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.FileUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.notification.PushNotifier;
import stubs.backend.BackendServer;

/** Payouts: the list, adding one from picked costs and a picked receiver, the cost details, the info screen's tabs, and handling the payment. */
public class PayoutTest extends ApplyTestBase {

    private static EditText firstInput(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof EditText) {
                return (EditText) layout.getChildAt(i);
            }
        }
        throw new AssertionError("no input");
    }

    @Test
    public void payoutListShowsTheApplications() {
        Activity list = fromHome(3);
        assertTrue(list instanceof PayoutListActivity);
        assertEquals("4", answered("getReviewList").params.get("review_type"));
        String shown = shown(list);
        assertTrue(shown, shown.contains("Travel expenses"));
        assertTrue(shown, shown.contains("Office supplies"));
    }

    @Test
    public void payoutAddSendsThePickedCostsAndReceiver() {
        // the user's company has the cost book (module 27) switched on
        PushNotifier.enabledModelIds = new ArrayList<>(Arrays.asList("11", "27"));
        Activity list = fromHome(3);
        answered("getReviewList");
        list.findViewById(R.id.include_topbar_iv_plus).performClick();
        answered("getPayoutList");
        backend.clear();
        Activity costs = next(list);
        assertTrue(costs instanceof PayoutSelectCostActivity);
        answered("getPayoutList");
        AdapterView<?> costList = costs.findViewById(R.id.payout_select_cost_listview);
        tapRow(costList, 1);
        tapRow(costList, 2);
        costs.findViewById(R.id.payout_select_cost_tv_next).performClick();

        Activity add = next(costs);
        answered("getRelation");
        add.findViewById(R.id.payout_add_ll_type).performClick();
        Activity types = picker(add);
        answered("codeitem.do", "list");
        tapRow((AdapterView<?>) types.findViewById(R.id.select_status_listview), 0);
        back(add, types);
        firstInput((ViewGroup) add.findViewById(R.id.payout_add_ll_must)).setText("Client visit in Beijing");
        add.getWindow().getDecorView().findViewWithTag("isPayee").performClick();
        Activity receivers = picker(add);
        answered("payee.do", "find");
        tapRow(((android.app.ListActivity) receivers).getListView(), 0);
        back(add, receivers);
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();

        Activity flow = next(add);
        assertEquals("506.50", answered("getPermByCond").params.get("inCond"));
        flow.findViewById(R.id.include_topbar_tv_right_button).performClick();
        BackendServer.Request sent = answered("addPayout");
        assertEquals("311,312", sent.params.get("payout_ids"));
        assertEquals("41", sent.params.get("payout_type"));
        assertEquals("Client visit in Beijing", sent.params.get("cause_desc"));
        assertEquals("Li Ming", sent.params.get("payee_name"));
        assertEquals("6222020200112233||||ICBC||||Pudong branch", sent.params.get("payee_info"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void payoutDetailListShowsTheSelectedCosts() {
        Intent intent = new Intent(app(), PayoutAddActivity.class).putExtra("flag", 0)
                .putStringArrayListExtra("select", new ArrayList<>(Arrays.asList("311", "312")))
                .putExtra("payout_sum", "506.50").putExtra("bill_count", "3");
        Activity add = open(PayoutAddActivity.class, intent);
        add.findViewById(R.id.payout_add_ll_detail).performClick();
        Activity details = next(add);
        assertEquals("311,312", answered("getPayoutList").params.get("payout_arr"));
        String shown = shown(details);
        assertTrue(shown, shown.contains("Taxi"));
        assertTrue(shown, shown.contains("420.00"));
    }

    @Test
    public void payoutInfoShowsTheApplicationItsProgressAndReplies() {
        Activity list = fromHome(3);
        answered("getReviewList");
        tapRow((AdapterView<?>) list.findViewById(R.id.payout_list_listview), 1);
        Activity info = nextDrawn(list);
        assertEquals("301", answered("getPayoutDetail").params.get("payout_id"));
        String shown = shown(info);
        assertTrue(shown, shown.contains("Travel expenses"));
        assertTrue(shown, shown.contains("Li Ming 6222020200112233 ICBC Pudong branch"));
        String progress = shadowOf((WebView) info.findViewById(R.id.payout_info_progress_webview)).getLastLoadedUrl();
        assertTrue(progress, progress.contains("getLogsDetail") && progress.contains("obj_id=301") && progress.contains("review_type=4"));

        info.findViewById(R.id.payout_info_tv_reply).performClick();
        answered("reply.do", "list");
        shown = shown(info);
        assertTrue(shown, shown.contains("Please attach the hotel invoice."));
        ((EditText) info.findViewById(R.id.info_reply_edit)).setText("Hotel invoice added");
        info.findViewById(R.id.info_reply_send).performClick();
        BackendServer.Request reply = answered("reply.do", "add");
        assertEquals("Hotel invoice added", reply.params.get("content"));
        assertEquals("301", reply.params.get("did"));
    }

    @Test
    public void payoutHandleSendsThePayment() {
        Intent intent = new Intent(app(), PayoutInfoActivity.class).putExtra("flag", 13).putExtra("payout_id", "301");
        Activity info = openDrawn(PayoutInfoActivity.class, intent);
        answered("getPayoutDetail");
        answered("isTurn");
        View handle = info.findViewById(R.id.payout_info_title_tv_cancel);
        assertEquals(View.VISIBLE, handle.getVisibility());
        handle.performClick();
        Activity pay = next(info);
        answered("getSingleSet");
        pay.findViewById(R.id.payout_handle_ll_payed).performClick();
        pay.findViewById(R.id.payout_handle_ll_account).performClick();
        Activity accounts = picker(pay);
        answered("codeitem.do", "list");
        tapRow((AdapterView<?>) accounts.findViewById(R.id.select_status_listview), 0);
        back(pay, accounts);
        ((EditText) pay.findViewById(R.id.payout_handle_et_pay_content)).setText("Paid by transfer");
        pay.findViewById(R.id.include_topbar_tv_right_button).performClick();
        BackendServer.Request sent = answered("handlePayout");
        assertEquals("301", sent.params.get("obj_id"));
        assertEquals("1", sent.params.get("handle_status"));
        assertEquals("61", sent.params.get("pay_account"));
        assertEquals("Paid by transfer", sent.params.get("handleMemo"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payoutHandleWithoutChoiceShowsTheNotice() {
        Intent intent = new Intent(app(), PayoutHandleActivity.class).putExtra("user_id", "1001").putExtra("payout_id", "301");
        Activity pay = open(PayoutHandleActivity.class, intent);
        pay.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals(pay.getString(R.string.payout_handle_status_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payoutDraftOfATypeWithoutExtraFieldsSavesAgain() {
        shadowOf((Application) app()).grantPermissions(PermissionUtils.storagePermissions);
        // a draft of a payout type that has no extra fields, as the drafts list hands it back
        Intent intent = new Intent(app(), PayoutAddActivity.class).putExtra("flag", 4)
                .putExtra("data", "11|Payout|2024-06-01 10:00|typeid=45,Office&payout_sum=20.00&bill_count=1");
        Activity add = open(PayoutAddActivity.class, intent);
        add.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_confirm).performClick();
        String saved = FileUtils.readRecordFile(app(), "1001");
        assertTrue(saved, saved.contains("typeid=45,Office"));
        assertTrue(add.isFinishing());
    }
}
