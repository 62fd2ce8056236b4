package com.pelvelix.idaoweiv7.activity.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.SerializableMap;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import stubs.backend.BackendServer;

/** Votes: the list and its filter, adding a vote with text, picture or person options, voting, the voters. */
public class VoteTest extends ScreenTestBase {

    @Before
    public void logIn() {
        loggedIn().putString("modelid", "58");
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row a list shows at a position, made and filled by its adapter as the list would. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The picker's answer: the people chosen, the way CheckPersonActivity hands them back. */
    private static Intent picked(String name, String userId) {
        HashMap<String, List<Object>> chosen = new HashMap<>();
        chosen.put("Sales", new ArrayList<Object>(Collections.singletonList(new SelectPersonChildItemBean(name, userId, ""))));
        SerializableMap map = new SerializableMap();
        map.setListMap(chosen);
        SerializableMap line = new SerializableMap();
        line.setListMap(new HashMap<>());
        return new Intent().putExtra("map", map).putExtra("lineMap", line);
    }

    /** A choice screen started by the add screen is opened, its row picked and the answer handed back. */
    private static void choose(VoteAddActivity add, int viewId, int row) {
        tap(add.findViewById(viewId));
        Intent asked = shadowOf(add).getNextStartedActivity();
        Activity list = open(VoteAddSelectListActivity.class, asked);
        ((ListView) list.findViewById(R.id.vote_add_select_list_listview)).performItemClick(null, row, row);
        shadowOf(add).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** A vote of one type, with topic, a chosen colleague, an end time next year and open voting. */
    private static VoteAddActivity prepared(int typeRow) {
        VoteAddActivity add = open(VoteAddActivity.class);
        choose(add, R.id.vote_add_ll_type, typeRow);
        ((EditText) add.findViewById(R.id.vote_add_et_topic)).setText("Team dinner");
        tap(add.findViewById(R.id.vote_add_ll_person));
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 11, picked("Zhang Wei", "1002").putExtra("voteUType", 1));
        tap(add.findViewById(R.id.vote_add_ll_endtime));
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker year = time.findViewById(R.id.ymdhm_year);
        int from = year.getValue();
        year.setValue(LocalDate.now().getYear() + 1);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, from, year.getValue());
        tap(time.getButton(AlertDialog.BUTTON_POSITIVE));
        choose(add, R.id.vote_add_ll_privacy, 0);
        return add;
    }

    /** The content screen the add screen opened, filled by the test, hands its list back. */
    private static void contentBack(VoteAddActivity add, Intent asked, Activity content) {
        tap(content.findViewById(R.id.include_topbar_tv_right_button));
        assertEquals(11, shadowOf(content).getResultCode());
        shadowOf(add).receiveResult(asked, 11, shadowOf(content).getResultIntent());
    }

    @Test
    public void theVotesAreListedAndOneOpens() {
        Activity votes = open(VoteListActivity.class);
        BackendServer.Request listed = answered("find");
        assertEquals("1", listed.params.get("currentPage"));
        ListView list = votes.findViewById(R.id.vote_list_listview);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        list.performItemClick(null, 1, 1);
        Intent toInfo = shadowOf(votes).getNextStartedActivity();
        assertEquals(VoteInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        assertEquals("5201", toInfo.getStringExtra("vote_id"));
    }

    @Test
    public void aChosenTopicAndDatesFilterTheList() {
        Activity choice = open(VoteChoiceActivity.class);
        ((EditText) choice.findViewById(R.id.vote_choice_et_topic)).setText("outing");
        tap(choice.findViewById(R.id.vote_choice_tv_confirm));
        assertEquals(11, shadowOf(choice).getResultCode());
        Intent chosen = shadowOf(choice).getResultIntent();

        Activity votes = open(VoteListActivity.class);
        answered("find");
        tap(votes.findViewById(R.id.vote_list_iv_choice));
        Intent asked = shadowOf(votes).getNextStartedActivity();
        assertEquals(VoteChoiceActivity.class.getName(), asked.getComponent().getClassName());
        backend.clear();
        shadowOf(votes).receiveResult(asked, 11, chosen);
        BackendServer.Request filtered = answered("find");
        assertEquals("outing", filtered.params.get("title"));
        assertEquals(chosen.getStringExtra("choiceStartDate"), filtered.params.get("start_date"));
        assertEquals(chosen.getStringExtra("choiceEndDate"), filtered.params.get("end_date"));
    }

    @Test
    public void aTextVoteIsAddedForAChosenColleague() throws Exception {
        VoteAddActivity add = prepared(2);
        tap(add.findViewById(R.id.vote_add_ll_add_content));
        Intent asked = shadowOf(add).getNextStartedActivity();
        assertEquals(VoteTextContentAddActivity.class.getName(), asked.getComponent().getClassName());
        Activity content = open(VoteTextContentAddActivity.class, asked);
        RecyclerView options = content.findViewById(R.id.vote_text_content_add_recyclerView);
        String[] places = {"West Lake", "Mount Mogan", "Qiandao Lake"};
        for (int i = 0; i < places.length; i++) {
            ((EditText) row(options, i).findViewById(R.id.vote_text_content_add_list_item_et_remark)).setText(places[i]);
        }
        contentBack(add, asked, content);

        tap(add.findViewById(R.id.include_topbar_tv_right_button));
        BackendServer.Request posted = answered("add");
        assertEquals("3", posted.params.get("vote_type"));
        assertEquals("Team dinner", posted.params.get("title"));
        assertEquals("1", posted.params.get("vote_u_type"));
        assertEquals("1002", posted.params.get("uids"));
        assertEquals("1", posted.params.get("vote_mode"));
        assertTrue(posted.params.get("stop_time").startsWith(String.valueOf(LocalDate.now().getYear() + 1)));
        JSONArray items = new JSONArray(posted.params.get("vote_items"));
        assertEquals(3, items.length());
        assertEquals("Mount Mogan", items.getJSONObject(1).getString("memo"));
        assertTrue(add.isFinishing());
        assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("ispost", false));
    }

    @Test
    public void aPictureVoteUploadsTheChosenPictures() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.storagePermissions);
        File picture = new File(FileUtils.getImageDir(), "place.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        VoteAddActivity add = prepared(1);
        tap(add.findViewById(R.id.vote_add_ll_add_content));
        Intent asked = shadowOf(add).getNextStartedActivity();
        Activity content = open(VotePicContentAddActivity.class, asked);
        AdapterView<?> grid = content.findViewById(R.id.vote_pic_content_add_gridview);
        grid.performItemClick(null, 0, 0);
        Intent toGallery = shadowOf(content).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), toGallery.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(picture.getPath()));
        shadowOf(content).receiveResult(toGallery, -1, new Intent().putStringArrayListExtra("imagelist", chosen));
        assertEquals(2, grid.getAdapter().getCount());
        contentBack(add, asked, content);

        tap(add.findViewById(R.id.include_topbar_tv_right_button));
        BackendServer.Request posted = answered("add");
        assertEquals("2", posted.params.get("vote_type"));
        assertEquals(1, new JSONArray(posted.params.get("vote_items")).length());
        assertTrue(posted.params.containsKey("attachment_0"));
    }

    @Test
    public void aPersonVoteOffersTheChosenColleagues() throws Exception {
        VoteAddActivity add = prepared(0);
        tap(add.findViewById(R.id.vote_add_ll_add_content));
        Intent asked = shadowOf(add).getNextStartedActivity();
        Activity content = open(VotePersonContentAddActivity.class, asked);
        AdapterView<?> grid = content.findViewById(R.id.vote_person_content_add_gridview);
        grid.performItemClick(null, 0, 0);
        Intent toPeople = shadowOf(content).getNextStartedActivity();
        assertEquals(CheckPersonActivity.class.getName(), toPeople.getComponent().getClassName());
        assertEquals(38, toPeople.getIntExtra("flag", 0));
        shadowOf(content).receiveResult(toPeople, 11, picked("Wang Fang", "1003"));
        contentBack(add, asked, content);

        tap(add.findViewById(R.id.include_topbar_tv_right_button));
        BackendServer.Request posted = answered("add");
        assertEquals("1", posted.params.get("vote_type"));
        assertEquals("1003", new JSONArray(posted.params.get("vote_items")).getJSONObject(0).getString("item_obj"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aColleagueUncheckedInThePickerIsNoLongerOffered() {
        Activity content = open(VotePersonContentAddActivity.class);
        AdapterView<?> grid = content.findViewById(R.id.vote_person_content_add_gridview);
        grid.performItemClick(null, 0, 0);
        shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivity(), 11, picked("Wang Fang", "1003"));
        grid.performItemClick(null, 1, 1);
        shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivity(), 11, picked("Zhang Wei", "1002"));
        tap(content.findViewById(R.id.include_topbar_tv_right_button));
        List<VoteItemBean> offered = (List<VoteItemBean>) shadowOf(content).getResultIntent().getSerializableExtra("list");
        assertEquals(1, offered.size());
        assertEquals("1002", offered.get(0).obj.user_id);
    }

    @Test
    public void aVoteWithoutTypeIsNotSent() {
        VoteAddActivity add = open(VoteAddActivity.class);
        ((EditText) add.findViewById(R.id.vote_add_et_topic)).setText("Team dinner");
        tap(add.findViewById(R.id.include_topbar_tv_right_button));
        assertEquals(add.getString(R.string.vote_add_type_first_text), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("add"));
    }

    @Test
    public void theVotersAreOpenToEveryoneOrChosenOnes() {
        Activity users = open(VoteAddVoteUserSelectActivity.class, new Intent(app(), VoteAddVoteUserSelectActivity.class).putExtra("voteUType", 0));
        tap(users.findViewById(R.id.vote_add_vote_user_select_ll_choice_person));
        Intent toPeople = shadowOf(users).getNextStartedActivity();
        assertEquals(CheckPersonActivity.class.getName(), toPeople.getComponent().getClassName());
        assertEquals(37, toPeople.getIntExtra("flag", 0));
        tap(users.findViewById(R.id.vote_add_vote_user_select_tv_open));
        assertEquals(11, shadowOf(users).getResultCode());
        assertEquals(2, shadowOf(users).getResultIntent().getIntExtra("voteUType", 0));
    }

    @Test
    public void aVoteIsCastForTheTickedOptions() {
        Activity info = open(VoteInfoActivity.class, new Intent(app(), VoteInfoActivity.class).putExtra("vote_id", "5201"));
        assertEquals("5201", answered("get").params.get("vote_id"));
        assertTrue(texts(info).contains("Where should the spring outing go?"));
        RecyclerView options = info.findViewById(R.id.vote_info_recyclerView);
        assertEquals(3, options.getAdapter().getItemCount());
        tap(row(options, 0).findViewById(R.id.vote_info_text_content_list_item_ll_checkbox_vote));
        tap(row(options, 2).findViewById(R.id.vote_info_text_content_list_item_ll_checkbox_vote));
        tap(info.findViewById(R.id.vote_info_tv_vote));
        BackendServer.Request voted = answered("vote");
        assertEquals("5201", voted.params.get("vote_id"));
        assertEquals("52011,52013", voted.params.get("item_ids"));
    }

    @Test
    public void anOptionShowsWhoVotedForIt() {
        Activity info = open(VoteInfoActivity.class, new Intent(app(), VoteInfoActivity.class).putExtra("vote_id", "5202"));
        answered("get");
        RecyclerView options = info.findViewById(R.id.vote_info_recyclerView);
        tap(row(options, 0).findViewById(R.id.vote_info_text_content_list_item_ll_vote_result));
        Intent toVoters = shadowOf(info).getNextStartedActivity();
        assertEquals(VoteInfoVotePersonListActivity.class.getName(), toVoters.getComponent().getClassName());

        Activity voters = open(VoteInfoVotePersonListActivity.class, toVoters);
        BackendServer.Request asked = answered("queryUsers4Item");
        assertEquals("5202", asked.params.get("vote_id"));
        assertEquals("52021", asked.params.get("item_id"));
        assertEquals(2, ((RecyclerView) voters.findViewById(R.id.vote_info_vote_person_list_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void everyScreenOpens() {
        // the creator's operations on a vote hand on the vote to edit and open its voters
        VoteInfoActivity info = open(VoteInfoActivity.class, new Intent(app(), VoteInfoActivity.class).putExtra("vote_id", "5202"));
        answered("get");
        tap(info.findViewById(R.id.vote_info_tv_operate));
        AdapterView<?> operations = ShadowDialog.getLatestDialog().findViewById(R.id.orderinfo_chooseimg_gv_gridview);
        operations.performItemClick(null, 2, 2);
        Intent toEdit = shadowOf(info).getNextStartedActivity();
        VoteInfoBean vote = (VoteInfoBean) toEdit.getSerializableExtra("bean");
        tap(info.findViewById(R.id.vote_info_tv_operate));
        ((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.orderinfo_chooseimg_gv_gridview)).performItemClick(null, 0, 0);
        Intent toVoters = shadowOf(info).getNextStartedActivity();
        assertEquals(1, toVoters.getIntExtra("flag", 0));

        openEach(toEdit, "Best seller of April", toVoters, "Wang Fang",
                new Intent(app(), VoteTextContentAddActivity.class).putExtra("flag", 1).putExtra("list", (Serializable) vote.voteItemList), "Zhang Wei");
    }
}
