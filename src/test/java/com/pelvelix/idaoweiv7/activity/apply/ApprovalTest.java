package com.pelvelix.idaoweiv7.activity.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.pelvelix.idaoweiv7.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.backend.BackendServer;

/** The approver's side: lists waiting on me and done by me, cc'd to me, the flow, reviewing with a signature, reasons and the payout card. */
public class ApprovalTest extends ApplyTestBase {

    /** Opens the approvals on the waiting list and the leave application waiting on me. */
    private static Activity waitingLeave() {
        Activity host = open(ApprovalActivity.class, new Intent(app(), ApprovalActivity.class).putExtra("flag", 1));
        Activity lists = page(host);
        answered("table.do", "list");
        answered("getJoinReviewList");
        tapText(lists, lists.getString(R.string.applyoff) + "(2)");
        answeredWith("getJoinReviewList", "review_type", "1");
        tapText(lists, "Wang Fang");
        return nextDrawn(host);
    }

    @Test
    public void approvingListShowsWhatWaitsOnMe() {
        Activity info = waitingLeave();
        assertTrue(info instanceof PayoutInfoActivity);
        assertEquals("503", info.getIntent().getStringExtra("holidy_id"));
        assertEquals(5, info.getIntent().getIntExtra("flag", 0));
        answered("getHolidyDetail");
        String shown = shown(info);
        assertTrue(shown, shown.contains("Annual leave"));
        assertTrue(shown, shown.contains("Family trip"));
    }

    @Test
    public void reviewWithSignatureSendsTheSignedApproval() {
        Activity info = waitingLeave();
        answered("getHolidyDetail");
        info.findViewById(R.id.payout_info_title_tv_cancel).performClick();
        Activity review = next(info);
        answered("getIsPass");
        answered("codeitem.do", "get");
        ((EditText) review.findViewById(R.id.review_et_agree_content)).setText("Enjoy the trip");
        review.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals(review.getString(R.string.review_need_signature_text_hint), ShadowToast.getTextOfLatestToast());
        settle();

        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        review.findViewById(R.id.review_tv_signature).performClick();
        Activity signature = picker(review);
        View pad = signature.findViewById(R.id.signature_view);
        shown(signature);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300, 220, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 220, 0));
        signature.findViewById(R.id.signature_tv_confirm).performClick();
        back(review, signature);
        review.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = answered("reviewAdapt");
        assertEquals("1", sent.params.get("type_id"));
        assertEquals("1", sent.params.get("isAgree"));
        assertEquals("8803", sent.params.get("review_id"));
        assertEquals("Enjoy the trip", sent.params.get("memo"));
        assertNotNull(sent.params.get("sign_0"));
        assertTrue(info.isFinishing());
    }

    @Test
    public void approvedListShowsWhatIReviewed() {
        Activity host = open(ApprovalActivity.class, new Intent(app(), ApprovalActivity.class).putExtra("flag", 1));
        Activity lists = page(host);
        lists.findViewById(R.id.approval_list_tv_approved).performClick();
        answered("table.do", "list");
        answeredWith("list", "come_from", "1");
        tapText(lists, lists.getString(R.string.applyoff));
        Activity approved = next(host);
        assertEquals(1, approved.getIntent().getIntExtra("flag", 0));
        BackendServer.Request sent = answered("getJoinReviewList");
        assertEquals("1", sent.params.get("review_type"));
        String shown = shown(approved);
        assertTrue(shown, shown.contains("Wang Fang"));
    }

    @Test
    public void ccListOpensThePaymentToHandle() {
        Activity host = open(ApprovalActivity.class, new Intent(app(), ApprovalActivity.class).putExtra("flag", 2));
        Activity cc = page(host);
        answered("isTurn");
        answered("table.do", "list");
        tapText(cc, cc.getString(R.string.payout));
        Activity list = next(host);
        assertEquals(8, list.getIntent().getIntExtra("flag", 0));
        assertEquals("4", answered("getJoinReviewList").params.get("review_type"));
        String shown = shown(list);
        assertTrue(shown, shown.contains("Zhao Lei"));
        tapRow((AdapterView<?>) list.findViewById(R.id.approved_list_listview), 1);
        Intent info = shadowOf(list).getNextStartedActivity();
        assertEquals(13, info.getIntExtra("flag", 0));
        assertEquals("303", info.getStringExtra("payout_id"));
    }

    @Test
    public void flowWithOneApproverSendsThePickedManager() {
        Intent intent = new Intent(app(), ApprovalFlowActivity.class).putExtra("flag", 4).putExtra("motify", 0)
                .putExtra("group_id", "31").putExtra("request_type", "24").putExtra("request_info", "Budget for the trade fair");
        Activity flow = open(ApprovalFlowActivity.class, intent);
        answered("getPermByCond");
        flow.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals(flow.getString(R.string.apply_people_notice), ShadowToast.getTextOfLatestToast());
        settle();

        flow.findViewById(R.id.approval_flow_ll_people).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.chooseimg_btn_camare).performClick();
        Activity managers = picker(flow);
        answered("allmanage");
        tapRow((AdapterView<?>) managers.findViewById(R.id.select_manager_listview), 0);
        back(flow, managers);
        flow.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request sent = answered("addRequest");
        assertEquals("1002", sent.params.get("review_user_id"));
        assertEquals("24", sent.params.get("request_type"));
        assertEquals("Budget for the trade fair", sent.params.get("request_info"));
    }

    @Test
    public void checkStatusReturnsTheChosenReasons() {
        Intent intent = new Intent(app(), CheckStatusActivity.class)
                .putExtra("idlist", new ArrayList<String>()).putExtra("namelist", new ArrayList<String>());
        Activity reasons = open(CheckStatusActivity.class, intent);
        answered("codeitem.do", "list");
        AdapterView<?> list = reasons.findViewById(R.id.check_status_listview);
        tapRow(list, 0);
        tapRow(list, 2);
        reasons.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals(11, shadowOf(reasons).getResultCode());
        assertEquals(Arrays.asList("31", "33"), shadowOf(reasons).getResultIntent().getStringArrayListExtra("idlist"));
        assertEquals(Arrays.asList("Product demo", "After-sales call"), shadowOf(reasons).getResultIntent().getStringArrayListExtra("namelist"));
    }

    @Test
    public void payoutCardInfoListsThePeriodsPayouts() {
        Intent intent = new Intent(app(), ApprovalPayoutCardInfoActivity.class).putExtra("startDate", "2024-05-01").putExtra("endDate", "2024-05-31");
        Activity card = open(ApprovalPayoutCardInfoActivity.class, intent);
        BackendServer.Request sent = answered("payoutmaster.do", "find");
        assertEquals("2024-05-01", sent.params.get("time_before"));
        assertEquals("2024-05-31", sent.params.get("time_after"));
        String shown = shown(card);
        assertTrue(shown, shown.contains("Client dinner"));
        tapRow((AdapterView<?>) card.findViewById(R.id.approval_analyse_info_listview), 2);
        Intent info = shadowOf(card).getNextStartedActivity();
        assertEquals("305", info.getStringExtra("payout_id"));
    }
}
