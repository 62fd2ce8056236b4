package com.pelvelix.idaoweiv7.activity.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionListItemBean;
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

public class SmsTest extends AccountTestBase {

    /** The send page, as the SMS module opens it first, with its quota loaded. */
    private static Activity send() {
        Activity home = open(SmsActivity.class);
        Activity send = child(home);
        answered("load");
        return send;
    }

    /** Picks the receivers through the receiver screen, its contact picker first. */
    private static void pickContact(Activity send, String contact) {
        tap(send.findViewById(R.id.sms_send_ll_select_reveiver));
        Activity receivers = asked(send);
        tap(receivers.findViewById(R.id.sms_select_receiver_ll_customer));
        Activity contacts = asked(receivers);
        answered("find");
        tapRow(contacts, contact);
        tap(contacts.findViewById(R.id.sms_select_contact_tv_confirm));
        back(receivers, contacts);
        tap(receivers.findViewById(R.id.include_topbar_tv_right_button));
        back(send, receivers);
    }

    /** Picks a template through the template screen. */
    private static void pickTemplate(Activity send, String template) {
        tap(send.findViewById(R.id.sms_send_ll_select_model));
        Activity templates = asked(send);
        answered("findTemplate");
        tapRow(templates, template);
        back(send, templates);
    }

    @Test
    public void sendGoesToThePickedContactWithTheFilledTemplate() throws JSONException {
        Activity send = send();
        assertEquals("120", ((TextView) send.findViewById(R.id.sms_send_tv_sms_count)).getText().toString());
        pickContact(send, "Chen Jing");
        assertEquals("1" + send.getString(R.string.a), ((TextView) send.findViewById(R.id.sms_send_tv_select_receiver)).getText().toString());
        pickTemplate(send, "Dear #*#, your order ships on #*#.");

        drawn(send);
        ListView fields = send.findViewById(R.id.sms_send_listview);
        EditText first = fields.getChildAt(0).findViewById(R.id.sms_send_model_list_item_et_input);
        EditText second = fields.getChildAt(1).findViewById(R.id.sms_send_model_list_item_et_input);
        first.requestFocus();
        first.setText("Chen Jing");
        second.requestFocus();
        second.setText("Friday");
        assertEquals("Dear Chen Jing, your order ships on Friday.", ((TextView) send.findViewById(R.id.sms_send_tv_content)).getText().toString());
        tap(send.findViewById(R.id.sms_tv_right_button));

        BackendServer.Request sent = answered("sendMessageV2");
        assertEquals("61", sent.params.get("template_id"));
        assertEquals("1", sent.params.get("sms_type"));
        JSONObject info = new JSONArray(sent.params.get("info_objs")).getJSONObject(0);
        assertEquals("3:4101", info.getString("task_desc"));
        assertEquals("[\"Chen Jing\",\"Friday\"]", info.getJSONArray("content").toString());
        assertEquals("", ((TextView) send.findViewById(R.id.sms_send_tv_select_receiver)).getText().toString());
    }

    @Test
    public void sendWithoutReceiversShowsTheMessage() {
        Activity send = send();
        tap(send.findViewById(R.id.sms_tv_right_button));

        assertEquals(send.getString(R.string.sms_send_choose_contract_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("sendMessageV2"));
    }

    @Test
    public void sendWithAnUnfilledTemplateFieldShowsTheMessage() {
        Activity send = send();
        pickContact(send, "Chen Jing");
        pickTemplate(send, "Dear #*#, your order ships on #*#.");
        tap(send.findViewById(R.id.sms_tv_right_button));

        assertEquals(send.getString(R.string.sms_send_tv_model_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("sendMessageV2"));
    }

    @Test
    public void sendToAContactWithoutPhoneShowsTheMessage() {
        Activity send = send();
        pickContact(send, "Liu Yang");
        pickTemplate(send, "Happy holidays from Demo Trading Co.");
        tap(send.findViewById(R.id.sms_tv_right_button));

        assertEquals(send.getString(R.string.sms_send_tv_send_no_phone), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("sendMessageV2"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void connectionPickerReturnsTheTickedConnections() {
        Activity receivers = open(to(SmsSelectReceiverActivity.class, "personmap", SmsScreensTest.nobody(),
                "leaderlist", new ArrayList<>(), "contactlist", new ArrayList<>(), "connectionlist", new ArrayList<>()));
        tap(receivers.findViewById(R.id.sms_select_receiver_ll_connection));
        Activity connections = asked(receivers);
        assertEquals("3", answered("list").params.get("type"));
        tapRow(connections, "Wang Fang");
        tap(connections.findViewById(R.id.sms_select_connection_tv_confirm));
        back(receivers, connections);
        assertEquals("1", ((TextView) receivers.findViewById(R.id.sms_select_receiver_selected_tv_num)).getText().toString());

        tap(receivers.findViewById(R.id.include_topbar_tv_right_button));
        Intent result = shadowOf(receivers).getResultIntent();
        List<ConnectionListItemBean> picked = (List<ConnectionListItemBean>) result.getSerializableExtra("connectionlist");
        assertEquals("4001", picked.get(0).connect_id);
        assertEquals(0, ((List<ContactItemBean>) result.getSerializableExtra("contactlist")).size());
    }

    @Test
    public void readySendListsTheTimedMessagesAndDeletesOne() {
        Activity ready = open(SmsReadySendActivity.class);
        assertEquals("1,2", answered("find").params.get("status"));
        shows(ready, "Dear Zhao Lei, your order ships on Monday.", "2030-06-01 09:00");

        tap(rowOf(ready, "Dear Zhao Lei, your order ships on Monday.").findViewById(R.id.sms_ready_send_item_tv_delete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.dialog_notice_confirm));
        assertEquals("71", answered("delete").params.get("task_id"));
    }

    @Test
    public void analyseCountsTheMonthsMessagesAndOpensASendersHistory() {
        Activity analyse = open(SmsAnalyseActivity.class);
        BackendServer.Request sent = answered("findMessageCount");
        assertEquals("1", sent.params.get("type"));
        assertEquals(AppUtils.getYearMonth(), sent.params.get("create_month"));
        shows(analyse, "Li Ming", "25", "Wang Fang", "43", "11");

        tapRow(analyse, "7");
        Activity history = next(analyse);
        sent = answered("findMessageTask");
        assertEquals("1001", sent.params.get("send_uid"));
        assertEquals(AppUtils.getYearMonth(), sent.params.get("create_month"));
        assertEquals("1", sent.params.get("type"));
        shows(history, "Li Ming " + AppUtils.getYearMonth(), "Dear Wang Fang, your order ships on Friday.");
    }

    @Test
    public void analyseTitleSwitchesToScreenAnalysis() {
        Activity analyse = open(SmsAnalyseActivity.class);
        answered("findMessageCount");
        backend.clear();
        tap(analyse.findViewById(R.id.sms_analyse_tv_title));
        PopupWindow sort = shadowOf((Application) app()).getLatestPopupWindow();
        tap(sort.getContentView().findViewById(R.id.popview_connection_sort_tv_comp));
        assertEquals("2", answered("findMessageCount").params.get("type"));
    }

    @Test
    public void historyCountsOpenTheSendResults() {
        Activity history = open(to(SmsSendHistoryActivity.class, "type", 1, "uid", "1001", "name", "Li Ming", "date", "2024-05"));
        answered("findMessageTask");
        tap(rowOf(history, "Dear Wang Fang, your order ships on Friday.").findViewById(R.id.sms_send_history_item_tv_fail_count));
        Activity detail = next(history);
        assertTrue(detail instanceof SmsSendHistoryDetailActivity);
        BackendServer.Request sent = answered("getReviewList");
        assertEquals("1", sent.params.get("currentPage"));
        assertEquals("81", sent.params.get("task_id"));
        shows(detail, detail.getString(R.string.sms_send_history_detail_title_false), "Zhao Lei", "13800000003");
    }
}
