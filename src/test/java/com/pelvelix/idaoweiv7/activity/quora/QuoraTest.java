package com.pelvelix.idaoweiv7.activity.quora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.util.SerializableMap;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import stubs.backend.BackendServer;

/** Q&A: the home with its tabs, asking, answering, tags, a question's info, answer replies, the mine lists. */
public class QuoraTest extends ScreenTestBase {

    @Before
    public void logIn() {
        loggedIn().putString("modelid", "50");
    }

    /** A tab screen opened the way QuoraActivity opens it. */
    private static <T extends Activity> T tabScreen(Class<T> screen) {
        return open(screen, new Intent(app(), screen).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** The last request for an action that had a parameter with the given value. */
    private static BackendServer.Request sent(String action, String param, String value) {
        waitUntil(() -> find(action, param, value) != null);
        answered(action);
        return find(action, param, value);
    }

    private static BackendServer.Request find(String action, String param, String value) {
        List<BackendServer.Request> all = backend.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).action.equals(action) && value.equals(all.get(i).params.get(param))) {
                return all.get(i);
            }
        }
        return null;
    }

    private static Fragment page(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int rows(View root, int listId) {
        ListView list = root.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theHomeShowsTheQuestionsAndTheWaitingOnesAndGoesBackToTheMainScreen() {
        QuoraActivity home = open(QuoraActivity.class);
        LocalActivityManager tabs = ReflectionHelpers.getField(home, "localActivityManager");
        Activity questions = tabs.getCurrentActivity();
        assertTrue(questions instanceof QuoraFindQaListActivity);
        BackendServer.Request listed = sent("list", "a_type", "1");
        assertEquals("1", listed.params.get("u_type"));
        assertEquals(2, rows(questions.getWindow().getDecorView(), R.id.quora_findqa_list_listview));

        home.findViewById(R.id.quora_ll_wait).performClick();
        assertTrue(tabs.getCurrentActivity() instanceof QuoraWaitAnswerListActivity);
        assertEquals("0", sent("list", "u_type", "0").params.get("a_type"));

        home.findViewById(R.id.quora_ll_home).performClick();
        assertEquals(11, shadowOf(home).getResultCode());
        assertEquals("50", shadowOf(home).getResultIntent().getStringExtra("model"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aQuestionIsAskedWithTagsAndNotifiedColleagues() throws Exception {
        QuoraAddActivity add = open(QuoraAddActivity.class);
        ((EditText) add.findViewById(R.id.quora_add_et_title)).setText("Who covers the north region?");
        ((EditText) add.findViewById(R.id.quora_add_et_content)).setText("Li Na left last week.");

        add.findViewById(R.id.quora_add_ll_notify_person).performClick();
        Intent toPeople = shadowOf(add).getNextStartedActivity();
        assertEquals(CheckPersonActivity.class.getName(), toPeople.getComponent().getClassName());
        assertEquals(17, toPeople.getIntExtra("flag", 0));
        SerializableMap people = new SerializableMap();
        HashMap<String, List<Object>> chosen = new HashMap<>();
        chosen.put("Sales", Collections.singletonList(new SelectPersonChildItemBean("Zhang Wei", "1002", "")));
        people.setListMap(chosen);
        SerializableMap line = new SerializableMap();
        line.setListMap(new HashMap<>());
        shadowOf(add).receiveResult(toPeople, 11, new Intent().putExtra("map", people).putExtra("lineMap", line));
        assertEquals("Zhang Wei", ((TextView) add.findViewById(R.id.quora_add_tv_notify_person)).getText().toString());

        ListView tags = add.findViewById(R.id.quora_add_tags_listview);
        tags.getAdapter().getView(0, null, tags).findViewById(R.id.connection_label_list_item_tv_add).performClick();
        Intent toTags = shadowOf(add).getNextStartedActivity();
        assertEquals(QuoraSelectLableActivity.class.getName(), toTags.getComponent().getClassName());
        ArrayList<QuoraTagBean> picked = new ArrayList<>(Collections.singletonList(new QuoraTagBean("Sales", "71")));
        shadowOf(add).receiveResult(toTags, 11, new Intent().putExtra("list", picked));

        add.findViewById(R.id.include_topbar_tv_right_button).performClick();
        BackendServer.Request posted = answered("generate");
        assertEquals("Who covers the north region?", posted.params.get("title"));
        assertEquals("Li Na left last week.", posted.params.get("content"));
        assertEquals("1002", posted.params.get("a_uids"));
        assertEquals("71", new JSONArray(posted.params.get("tags")).getJSONObject(0).getString("id"));
        Intent toInfo = shadowOf(add).getNextStartedActivity();
        assertEquals(QuoraInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        assertEquals("4104", toInfo.getStringExtra("id"));
    }

    @Test
    public void aQuestionWithoutTitleIsNotPosted() {
        QuoraAddActivity add = open(QuoraAddActivity.class);
        ((EditText) add.findViewById(R.id.quora_add_et_content)).setText("Li Na left last week.");
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals(add.getString(R.string.quora_add_title_notice), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("generate"));
    }

    @Test
    public void aTagIsFoundAndChosen() {
        ArrayList<QuoraTagBean> already = new ArrayList<>();
        Activity labels = open(QuoraSelectLableActivity.class, new Intent(app(), QuoraSelectLableActivity.class).putExtra("list", already));
        EditText search = labels.findViewById(R.id.quora_select_lable_et_search);
        search.setText("Sales meet");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Sales meet", answered("findList").params.get("tag_name"));
        ListView found = labels.findViewById(R.id.quora_select_lable_listview);
        assertEquals(3, found.getAdapter().getCount());
        found.performItemClick(null, 2, 2);
        assertEquals(11, shadowOf(labels).getResultCode());
        @SuppressWarnings("unchecked")
        List<QuoraTagBean> back = (List<QuoraTagBean>) shadowOf(labels).getResultIntent().getSerializableExtra("list");
        assertEquals("74", back.get(0).tag_id);
    }

    @Test
    public void aQuestionShowsItsInfoAndAnswersAndIsFollowed() {
        Activity info = open(QuoraInfoActivity.class, new Intent(app(), QuoraInfoActivity.class).putExtra("id", "4101"));
        assertEquals("4101", answered("detail").params.get("qid"));
        BackendServer.Request answers = sent("list", "type", "18");
        assertEquals("4101", answers.params.get("did"));
        String shown = texts(info);
        assertTrue(shown, shown.contains("How do you follow up after a trade fair?"));
        assertTrue(shown, shown.contains("We met forty leads last week."));
        assertEquals(2, ((ListView) info.findViewById(R.id.quora_info_reply_listview)).getAdapter().getCount());

        info.findViewById(R.id.quora_info_ll_focus).performClick();
        assertEquals("4101", answered("follow").params.get("qid"));
    }

    @Test
    public void aQuestionIsAnswered() {
        Activity info = open(QuoraInfoActivity.class, new Intent(app(), QuoraInfoActivity.class).putExtra("id", "4101"));
        answered("detail");
        sent("list", "type", "18");
        info.findViewById(R.id.quora_info_ll_add_answer).performClick();
        Intent toAnswer = shadowOf(info).getNextStartedActivity();
        assertEquals(QuoraAnswerAddActivity.class.getName(), toAnswer.getComponent().getClassName());
        Activity answer = open(QuoraAnswerAddActivity.class, toAnswer);
        ((EditText) answer.findViewById(R.id.quora_answer_add_et_content)).setText("Send them the spring offer.");
        answer.findViewById(R.id.include_topbar_tv_right_button).performClick();
        BackendServer.Request added = answered("add");
        assertEquals("4101", added.params.get("did"));
        assertEquals("18", added.params.get("type"));
        assertEquals("Send them the spring offer.", added.params.get("content"));
        assertEquals(11, shadowOf(answer).getResultCode());

        backend.clear();
        shadowOf(info).receiveResult(toAnswer, 11, shadowOf(answer).getResultIntent());
        sent("list", "type", "18");
        assertEquals(info.getString(R.string.quora_answer) + "3", ((TextView) info.findViewById(R.id.quora_info_replycount)).getText().toString());
    }

    @Test
    public void anAnswerShowsItsRepliesAndIsRepliedTo() {
        Activity info = open(QuoraInfoActivity.class, new Intent(app(), QuoraInfoActivity.class).putExtra("id", "4101"));
        answered("detail");
        sent("list", "type", "18");
        ListView answers = info.findViewById(R.id.quora_info_reply_listview);
        answers.getAdapter().getView(0, null, answers).findViewById(R.id.quora_info_answer_list_item_ll).performClick();
        Intent toReplies = shadowOf(info).getNextStartedActivity();
        assertEquals(QuoraAnswerReplyListActivity.class.getName(), toReplies.getComponent().getClassName());

        Activity replies = open(QuoraAnswerReplyListActivity.class, toReplies);
        assertEquals("1801", sent("list", "type", "19").params.get("did"));
        assertTrue(texts(replies).contains("Call within two days and send the catalogue."));
        ((EditText) replies.findViewById(R.id.quora_answer_reply_list_et_reply)).setText("Thanks, will do.");
        replies.findViewById(R.id.quora_answer_reply_list_tv_reply).performClick();
        BackendServer.Request added = answered("add");
        assertEquals("19", added.params.get("type"));
        assertEquals("1801", added.params.get("did"));
        assertEquals("Thanks, will do.", added.params.get("content"));
    }

    @Test
    public void questionsAreFoundByTag() {
        Activity questions = tabScreen(QuoraFindQaListActivity.class);
        sent("list", "a_type", "1");
        EditText search = questions.findViewById(R.id.quora_findqa_list_et_search);
        search.setText("Sales");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Sales", answered("getTag").params.get("tag_name"));
        assertEquals("Sales", sent("list", "a_type", "-1").params.get("str"));
        AdapterView<?> found = questions.findViewById(R.id.quora_findqa_list_search_hlistview);
        found.performItemClick(null, 0, 0);
        Intent toTag = shadowOf(questions).getNextStartedActivity();
        assertEquals(QuoraFindQaByTagListActivity.class.getName(), toTag.getComponent().getClassName());

        Activity byTag = open(QuoraFindQaByTagListActivity.class, toTag);
        sent("list", "tag_id", "71");
        assertEquals(1, rows(byTag.getWindow().getDecorView(), R.id.quora_findqa_by_tag_list_listview));
        ((ListView) byTag.findViewById(R.id.quora_findqa_by_tag_list_listview)).performItemClick(null, 1, 1);
        assertEquals("4101", shadowOf(byTag).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void aWaitingQuestionOpensItsInfo() {
        Activity waiting = tabScreen(QuoraWaitAnswerListActivity.class);
        sent("list", "u_type", "0");
        ListView list = waiting.findViewById(R.id.quora_findqa_by_tag_list_listview);
        assertEquals(1, rows(waiting.getWindow().getDecorView(), R.id.quora_findqa_by_tag_list_listview));
        list.performItemClick(null, 1, 1);
        Intent toInfo = shadowOf(waiting).getNextStartedActivity();
        assertEquals(QuoraInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        assertEquals("4102", toInfo.getStringExtra("id"));
    }

    @Test
    public void theMineTabListsMyAsksAnswersFocusAndReferences() {
        QuoraActivity home = open(QuoraActivity.class, new Intent(app(), QuoraActivity.class).putExtra("flag", 2));
        assertEquals(View.VISIBLE, home.findViewById(R.id.quora_ll_mine_body).getVisibility());
        assertEquals("1001", sent("list", "u_type", "1").params.get("q_uid"));
        assertEquals("1001", sent("list", "u_type", "3").params.get("q_uid"));
        assertEquals("1001", sent("list", "u_type", "2").params.get("q_uid"));
        assertEquals("1001", sent("list", "join", "1").params.get("ruid"));
        answered("list");

        View asks = page(home, QuoraMineMyAskListFragment.class).getView();
        assertEquals(1, rows(asks, R.id.quora_mine_myask_list_fragment_listview));
        assertEquals(2, rows(page(home, QuoraMineMyAnswerListFragment.class).getView(), R.id.quora_mine_myask_list_fragment_listview));
        assertEquals(1, rows(page(home, QuoraMineMyFocusListFragment.class).getView(), R.id.quora_mine_myask_list_fragment_listview));
        assertEquals(1, rows(page(home, QuoraMineReferMeListFragment.class).getView(), R.id.quora_mine_referme_list_fragment_listview));

        ((ListView) asks.findViewById(R.id.quora_mine_myask_list_fragment_listview)).performItemClick(null, 1, 1);
        Intent toInfo = shadowOf(home).getNextStartedActivity();
        assertEquals("4103", toInfo.getStringExtra("id"));

        home.findViewById(R.id.quora_mine_tv_referme).performClick();
        assertEquals(3, ((android.support.v4.view.ViewPager) home.findViewById(R.id.quora_mine_viewpager)).getCurrentItem());
    }

    @Test
    public void everyScreenOpens() {
        QuoraInfoBean question = new QuoraInfoBean();
        question.quora_id = "4101";
        question.title = "How do you follow up after a trade fair?";
        question.content = "We met forty leads last week.";
        question.tagList.add(new QuoraTagBean("Sales", "71"));
        String draft = "18|Who covers the north region?|2024-05-08 10:00|title=Who covers the north region?&content=Li Na left"
                + "&a_uids=Sales:1002 Zhang Wei&tags=71,Sales";
        openEach(
                new Intent(app(), QuoraAddActivity.class).putExtra("flag", 1).putExtra("bean", question), "How do you follow up after a trade fair?",
                new Intent(app(), QuoraAddActivity.class).putExtra("flag", 2).putExtra("data", draft), "Who covers the north region?");
    }
}
