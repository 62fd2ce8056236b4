package com.pelvelix.idaoweiv7.activity.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.backend.BackendServer;

public class NoteTest extends AccountTestBase {

    /** The notes module as the module grid opens it, on the tab a tap picks. */
    private static Activity tab(int tab) {
        Activity home = open(NotesActivity.class);
        if (tab != 0) {
            tap(home.findViewById(tab));
        }
        return child(home);
    }

    /** The cost add screen the cost list opens, with the category picked from the server's list. */
    private static Activity costAdd(int category) {
        Activity costs = open(CostListActivity.class);
        tap(costs.findViewById(R.id.cost_iv_add));
        Activity add = asked(costs);
        tap(add.findViewById(R.id.cost_add_ll_category));
        Activity categories = asked(add);
        assertTrue(categories instanceof SelectStatusActivity);
        assertEquals("1", answered("list").params.get("setid"));
        shadowOf((ListView) categories.findViewById(R.id.select_status_listview)).performItemClick(category);
        back(add, categories);
        return add;
    }

    @Test
    public void noteListShowsTheUsersNotesAndOpensOne() {
        Activity notes = tab(0);
        assertTrue(notes instanceof NoteActivity);
        BackendServer.Request sent = answered("list");
        assertEquals("1001", sent.params.get("user_id"));
        assertEquals("4", sent.params.get("record_type"));
        shows(notes, "Call the printer about the brochures", "Book the meeting room for Monday");

        shadowOf((ListView) notes.findViewById(R.id.cost_listview)).performItemClick(2);
        Activity info = next(notes);
        assertTrue(info instanceof NoteInfoActivity);
        shows(info, "Book the meeting room for Monday");
    }

    @Test
    public void noteAddSendsTheNoteAndReloadsTheList() {
        Activity notes = open(NoteActivity.class);
        answered("list");
        tap(notes.findViewById(R.id.cost_iv_add));
        Activity add = asked(notes);
        ((EditText) add.findViewById(R.id.note_add_et)).setText("Ask Sunrise Foods for the new price list");
        tap(add.findViewById(R.id.include_topbar_tv_right_button));

        BackendServer.Request sent = answered("add");
        assertEquals("4", sent.params.get("record_type"));
        assertEquals("Ask Sunrise Foods for the new price list", sent.params.get("content"));
        assertTrue(add.isFinishing());
        backend.clear();
        back(notes, add);
        assertEquals("1", answered("list").params.get("currentPage"));
    }

    @Test
    public void aRecordedVoiceIsSentWithTheNote() throws Exception {
        shadowOf((Application) app()).grantPermissions(PermissionUtils.audioStoragePermissions);
        Activity notes = open(NoteActivity.class);
        answered("list");
        tap(notes.findViewById(R.id.cost_iv_add));
        Activity add = asked(notes);
        tap(add.findViewById(R.id.note_add_ll_voice));
        // the device's recorder writes the voice while the user speaks for two seconds
        File voice = new File(NoteAddActivity.voiceRecorder.getFilePath());
        Files.write(voice.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        long end = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > end);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_voice_record_tv_end));
        tap(add.findViewById(R.id.include_topbar_tv_right_button));

        assertEquals(voice.getName(), answered("add").params.get("file0"));
    }

    @Test
    public void aPhotoSharedIntoANewNoteStaysInTheGallery() throws Exception {
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "visit.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Intent share = new Intent(app(), NoteAddActivity.class).setAction(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        ActivityController<NoteAddActivity> add = Robolectric.buildActivity(NoteAddActivity.class, share).setup();
        add.get().onBackPressed();
        add.pause().stop().destroy();

        assertTrue(photo.exists());
    }

    @Test
    public void noteInfoDeletesTheNote() {
        Activity notes = open(NoteActivity.class);
        answered("list");
        shadowOf((ListView) notes.findViewById(R.id.cost_listview)).performItemClick(1);
        Activity info = asked(notes);
        tap(info.findViewById(R.id.note_info_iv_delete));

        BackendServer.Request sent = answered("update");
        assertEquals("7101", sent.params.get("record_id"));
        assertEquals("2", sent.params.get("status"));
        assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("isDelete", false));
    }

    @Test
    @Config(qualifiers = "h1000dp") // the rows under the screen's controls need a taller screen
    public void costListShowsTheCostsAndOpensOne() {
        Activity costs = tab(R.id.notes_ll_cost);
        assertTrue(costs instanceof CostListActivity);
        BackendServer.Request sent = answered("getPayoutList");
        assertEquals("-1", sent.params.get("mType"));
        assertEquals("0", sent.params.get("master_id"));
        shows(costs, "Taxi", "Hotel");
        assertEquals("2", ((TextView) costs.findViewById(R.id.cost_tv_count)).getText().toString());

        shadowOf((ListView) costs.findViewById(R.id.cost_listview)).performItemClick(1);
        Activity info = next(costs);
        assertEquals("311", answered("getPayout").params.get("payout_id"));
        shows(info, "Taxi", "Airport to client", "Demo Trading Co.");
    }

    @Test
    public void costAddSendsTheCostAndClearsTheForm() {
        Activity add = costAdd(0);
        ((EditText) add.findViewById(R.id.cost_add_et_cost)).setText("45.80");
        tap(add.findViewById(R.id.cost_add_iv_add));
        tap(add.findViewById(R.id.include_topbar_tv_right_button));

        BackendServer.Request sent = answered("add");
        assertEquals("51", sent.params.get("payout_type"));
        assertEquals("45.80", sent.params.get("payout_sum"));
        assertEquals("1", sent.params.get("bill_count"));
        assertEquals("1", sent.params.get("master_type"));
        assertEquals(AppUtils.getToday(), sent.params.get("bill_date"));
        assertEquals("", ((EditText) add.findViewById(R.id.cost_add_et_cost)).getText().toString());
        add.onBackPressed();
        assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("isPost", false));
    }

    @Test
    public void costAddWithoutAmountShowsTheMessage() {
        Activity costs = open(CostListActivity.class);
        tap(costs.findViewById(R.id.cost_iv_add));
        Activity add = asked(costs);
        tap(add.findViewById(R.id.include_topbar_tv_right_button));

        assertEquals(add.getString(R.string.cost_add_cost_notice), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("add"));
    }

    @Test
    public void costOfACategoryThatNeedsAPhotoIsNotSentWithout() {
        Activity add = costAdd(1);
        ((EditText) add.findViewById(R.id.cost_add_et_cost)).setText("420");
        tap(add.findViewById(R.id.include_topbar_tv_right_button));

        assertEquals(add.getString(R.string.cost_add_tv_photo_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("add"));
    }

    @Test
    public void costChoiceOfIncomesReloadsTheList() {
        Activity costs = open(CostListActivity.class);
        answered("getPayoutList");
        backend.clear();
        tap(costs.findViewById(R.id.cost_iv_choice));
        Activity choice = asked(costs);
        tap(choice.findViewById(R.id.cost_choice_ll_income));
        tap(choice.findViewById(R.id.cost_choice_tv_confirm));
        back(costs, choice);

        assertEquals("2", answered("getPayoutList").params.get("mType"));
        assertEquals(costs.getString(R.string.cost_list_tv_top_hint), ((TextView) costs.findViewById(R.id.cost_tv_choice)).getText().toString());
    }
}
