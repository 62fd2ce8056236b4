package com.pelvelix.idaoweiv7.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;
import com.pelvelix.idaoweiv7.activity.daily.DailyReportActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketUploadInfoActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanInfoActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectInfoActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.quora.QuoraInfoActivity;
import com.pelvelix.idaoweiv7.activity.task.TaskInfoActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatItemBean;
import com.pelvelix.idaoweiv7.activity.wechat.ChatJoinItemBean;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.database.DatabaseManager2;
import stubs.backend.BackendServer;

public class MainSearchTest extends AccountTestBase {

    @Before
    public void aChatAboutAcme() {
        DatabaseManager2.release(); // the app's database of this test, not of an earlier one
        DatabaseManager2.getInstance(app()).insertChatRecords(Collections.singletonList(new ChatItemBean(51, "1002",
                "2024-06-03 10:00:00", "Acme Foods wants the new price list", "", 1, 0, 0, 0, "", "Wang Fang", "m-7001",
                "", 0, 1, null, "", "")));
        DatabaseManager2.getInstance(app()).insertChat(new ChatJoinItemBean(0, 0, 1, 51, "Wang Fang", "0", "",
                "Acme Foods wants the new price list", "", "2024-06-03 10:00", null));
    }

    private static BackendServer.Request searched(String types) {
        waitUntil(() -> {
            for (BackendServer.Request request : backend.requests()) {
                if (request.action.equals("search") && types.equals(request.params.get("types"))) {
                    return true;
                }
            }
            return false;
        });
        for (BackendServer.Request request : backend.requests()) {
            if (request.action.equals("search") && types.equals(request.params.get("types"))) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void searchAsksEveryModuleAndListsThoseWithMatches() {
        new PrefsStore(app(), "IDaoweiV7").putString("models", "3,5,25,19,21,50,45,23");
        Activity search = open(to(MainSearchActivity.class));
        EditText keyword = search.findViewById(R.id.main_search_et_search);
        keyword.setText("Acme");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        for (int type = 1; type <= 7; type++) {
            assertEquals("Acme", searched(String.valueOf(type)).params.get("keyword"));
        }
        waitUntil(() -> search.getString(R.string.main_search_end).contentEquals(
                ((android.widget.TextView) search.findViewById(R.id.main_search_tv_search_hint)).getText()));
        // the daily reports had no match; the local chats had one
        ListView rows = search.findViewById(R.id.main_search_listview);
        assertEquals(7, rows.getAdapter().getCount());
        shows(search, search.getString(R.string.main_search_wechat), "1" + search.getString(R.string.main_search_result_hint),
                search.getString(R.string.main_search_visitrecord_title), search.getString(R.string.project));

        View visits = rowOf(search, search.getString(R.string.main_search_visitrecord_title));
        rows.performItemClick(visits, rows.getPositionForView(visits), 0);
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(MainSearchResultListActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("Acme", results.getStringExtra("keyword"));
        assertEquals(0, results.getIntExtra("flag", 0));
    }

    @Test
    public void aSearchTheServerRefusesEndsWithTheNoDataHint() {
        new PrefsStore(app(), "IDaoweiV7").putString("models", "23,3,5");
        Activity search = open(to(MainSearchActivity.class));
        EditText keyword = search.findViewById(R.id.main_search_et_search);
        keyword.setText("Closed");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> search.findViewById(R.id.main_search_progressbar).getVisibility() == View.GONE);
        shows(search, search.getString(R.string.main_search_end), search.getString(R.string.no_data));
        assertEquals(2, backend.requests().size());
    }

    @Test
    public void theChatRowOpensTheMatchingMessagesAndTheirChat() {
        new PrefsStore(app(), "IDaoweiV7").putString("models", "23");
        Activity search = open(to(MainSearchActivity.class));
        EditText keyword = search.findViewById(R.id.main_search_et_search);
        keyword.setText("price list");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(backend.last("search"));
        shows(search, search.getString(R.string.main_search_end));
        ListView rows = search.findViewById(R.id.main_search_listview);
        rows.performItemClick(rowOf(search, search.getString(R.string.main_search_wechat)), 0, 0);

        Activity chats = next(search);
        assertTrue(chats instanceof MainSearchWechatResultActivity);
        shows(chats, "Wang Fang");
        ListView found = chats.findViewById(R.id.main_search_wechat_result_listview);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        Intent chat = shadowOf(chats).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(3, chat.getIntExtra("flag", 0));
        assertEquals("m-7001", chat.getStringExtra("message_id"));
        assertEquals(51, ((ChatJoinItemBean) chat.getSerializableExtra("bean")).getSortIndex());
    }

    @Test
    public void visitResultsListTheRecordsAndOpenThemReadOnlyForOthers() {
        Activity results = open(to(MainSearchResultListActivity.class, "keyword", "Acme"));
        BackendServer.Request sent = answered("findForSearch");
        assertEquals("5", sent.params.get("transfer_type"));
        assertEquals("1", sent.params.get("currentPage"));
        assertEquals("Acme", sent.params.get("keyword"));
        shows(results, results.getString(R.string.main_search_visit_result_title), "Acme Foods", "Li Ming", "Acme Bakery Supplies");

        ListView rows = results.findViewById(R.id.main_search_visit_record_result_listview);
        rows.performItemClick(rowOf(results, "Acme Foods"), 1, 1);
        Intent own = shadowOf(results).getNextStartedActivity();
        assertEquals(VisitRecordInfoActivity.class.getName(), own.getComponent().getClassName());
        assertEquals("3001", own.getStringExtra("customer_id"));
        assertEquals(0, own.getIntExtra("flag", 0));
        rows.performItemClick(rowOf(results, "Acme Bakery Supplies"), 2, 2);
        assertEquals(6, shadowOf(results).getNextStartedActivity().getIntExtra("flag", 0));
    }

    @Test
    public void pullingForMoreOnTheLastPageSaysThereIsNoMore() {
        Activity results = open(to(MainSearchResultListActivity.class, "keyword", "Acme"));
        answered("findForSearch");
        backend.clear();
        ((MainSearchResultListActivity) results).onLoadMore();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(results.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("findForSearch"));
    }

    @Test
    public void eachResultTypeAsksItsOwnListAndOpensItsOwnScreen() {
        Object[][] types = {
                {1, "plan.do", "Visit Acme Foods about the June order", PlanInfoActivity.class},
                {2, "task.do", "Send Acme the signed contract", TaskInfoActivity.class},
                {3, "daily.do", "Li Ming", DailyReportActivity.class},
                {4, "upload.do", "Competitor shelf prices at Sunrise Foods", MarketUploadInfoActivity.class},
                {5, "basic.do", "Does Acme take returns on chilled goods?", QuoraInfoActivity.class},
                {6, "info.do", "Store fit-out, Pudong", ProjectInfoActivity.class},
        };
        for (Object[] type : types) {
            backend.clear();
            Activity results = open(to(MainSearchResultListActivity.class, "flag", type[0], "keyword", "Acme"));
            waitUntil(() -> !backend.requests().isEmpty());
            BackendServer.Request sent = backend.requests().get(0);
            answered(sent.action);
            assertTrue(sent.path, sent.path.endsWith((String) type[1]));
            assertEquals("Acme", sent.params.get("keyword"));
            ListView rows = results.findViewById(R.id.main_search_visit_record_result_listview);
            rows.performItemClick(rowOf(results, (String) type[2]), 1, 1);
            Intent opened = shadowOf(results).getNextStartedActivity();
            assertEquals(((Class<?>) type[3]).getName(), opened.getComponent().getClassName());
            if (type[3] == ProjectInfoActivity.class) {
                assertEquals("801", ((ProjectListItemBean) opened.getSerializableExtra("bean")).project_id);
            }
        }
    }
}
