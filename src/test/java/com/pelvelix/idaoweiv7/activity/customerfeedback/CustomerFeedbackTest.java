package com.pelvelix.idaoweiv7.activity.customerfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerTestBase;
import com.pelvelix.idaoweiv7.util.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

public class CustomerFeedbackTest extends CustomerTestBase {

    /** The feedback list, the first tab of the feedback screen the module grid opens. */
    private Activity openList() {
        Activity list = page(open(CustomerFeedBackActivity.class));
        assertTrue(list instanceof CustomerFeedBackListActivity);
        answered("feedback.do", "find");
        return list;
    }

    @Test
    public void listShowsTheFeedback() {
        Activity list = openList();
        assertEquals("1", backend.last("find").params.get("currentPage"));
        String shows = shown(list);
        assertTrue(shows.contains("Two boxes of flour arrived damp"));
        assertTrue(shows.contains("Asks for morning deliveries"));
    }

    @Test
    public void feedbackWithACategoryIsPosted() {
        Activity list = openList();
        list.findViewById(R.id.customer_feedback_list_iv_add).performClick();
        Activity add = next(list);
        assertTrue(add instanceof CustomerFeedBackAddActivity);

        add.findViewById(R.id.customer_feedback_add_ll_catogery).performClick();
        Intent categoryRequest = shadowOf(add).getNextStartedActivity();
        Activity categories = open(classOf(categoryRequest), categoryRequest);
        answered("codeitem.do", "list");
        ((ListView) categories.findViewById(R.id.select_status_listview)).performItemClick(null, 1, 1);
        shadowOf(add).receiveResult(categoryRequest, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        ((EditText) add.findViewById(R.id.customer_feedback_add_et_content)).setText("Label print is hard to read");
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request posted = answered("addFeedBack");
        assertEquals("12", posted.params.get("codeitem_id"));
        assertEquals("Label print is hard to read", posted.params.get("content"));
        assertEquals(11, shadowOf(add).getResultCode());
    }

    @Test
    public void feedbackWithoutContentShowsTheMessageAndPostsNothing() {
        Activity list = openList();
        list.findViewById(R.id.customer_feedback_list_iv_add).performClick();
        Activity add = next(list);
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals(add.getString(R.string.customer_feedback_content_hint), ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(backend.last("addFeedBack"));
    }

    @Test
    public void infoShowsTheFeedbackWithRepliesAndSendsAReply() {
        Activity list = openList();
        shown(list);
        ListView rows = list.findViewById(R.id.customer_feedback_list_listview);
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        Activity info = next(list);
        assertTrue(info instanceof CustomerFeedbackInfoActivity);
        assertEquals("8101", answered("get").params.get("feed_back_id"));
        String shows = shown(info);
        assertTrue(shows.contains("Sunrise Foods Co."));
        assertTrue(shows.contains("Replacement goes out tomorrow"));

        ((EditText) info.findViewById(R.id.customer_feedback_info_reply_edit)).setText("Received, thanks");
        info.findViewById(R.id.customer_feedback_info_reply_tv_send).performClick();
        BackendServer.Request reply = answered("addFeedBackReply");
        assertEquals("8101", reply.params.get("feed_back_id"));
        assertEquals("Received, thanks", reply.params.get("content"));
    }

    @Test
    public void analysisShowsTheYearsReportAndSwitchesToCustomers() {
        Activity home = open(CustomerFeedBackActivity.class);
        home.findViewById(R.id.customer_feedback_ll_analyse).performClick();
        Activity analyse = page(home);
        assertTrue(analyse instanceof CustomerFeedBackAnalyseActivity);
        WebView report = analyse.findViewById(R.id.customer_feedback_analyse_webview);
        String url = shadowOf(report).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.url() + "core/chart/report.do?feedback&"));
        assertTrue(url, url.contains("year=" + AppUtils.getYear() + "&type=2&"));

        settle();
        analyse.findViewById(R.id.include_topbar_iv_choice).performClick();
        Intent choiceRequest = shadowOf(analyse).getNextStartedActivity();
        Activity choice = open(CustomerFeedBackAnalyseChoiceActivity.class, choiceRequest);
        choice.findViewById(R.id.customer_feedback_analyse_choice_tv_customer).performClick();
        settle();
        choice.findViewById(R.id.include_topbar_tv_right_button).performClick();
        shadowOf(analyse).receiveResult(choiceRequest, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertTrue(shadowOf(report).getLastLoadedUrl().contains("&type=3&"));
    }
}
